/*
 * Shows TransCourier rows with the courier name and order total, and forwards a row tap's position
 * to IRecyclerViewItemClick. setDatas keeps the caller's list by reference, so it must be set
 * before layout, and the caller notifies after changes.
 */
package com.evsatro.transit.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.listener.IRecyclerViewItemClick;
import com.evsatro.transit.model.TransCourier;

import java.util.List;

public class SortingStaffAdapter extends RecyclerView.Adapter<SortingStaffAdapter.ViewHolder> {
    private List<TransCourier> mDatas;
    private IRecyclerViewItemClick listener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sorting_staff, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Name and total are read from the same list entry the position points to; nothing is
        // cached between binds.
        holder.tvName.setText(mDatas.get(position).getCourier_name());
        holder.tvOrderTotal.setText(mDatas.get(position).getOrder_total());

        // The listener must be set before the first tap, since it is called without a check.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setDatas(List<TransCourier> mDatas) {
        // No notify happens here, so a new list shows only after the caller notifies the adapter.
        this.mDatas = mDatas;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView ivPhoto;
        TextView tvName;
        TextView tvOrderTotal;

        ViewHolder(View view) {
            super(view);
            ivPhoto = (ImageView)view.findViewById(R.id.iv_photo);
            tvName = (TextView)view.findViewById(R.id.tv_name);
            tvOrderTotal = (TextView)view.findViewById(R.id.tv_order_total);
        }
    }

    public void setIRecyclerViewItemClick(IRecyclerViewItemClick listener) {
        this.listener = listener;
    }
}
