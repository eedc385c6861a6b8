/*
 * Renders merchant rows with a name, an order count and a marked icon, and passes row taps on as
 * indexes. The list given to the constructor is read at each bind and each count, so every element
 * must be a CampusMerchant. The click listener has to be set through setIRecyclerViewItemClick
 * before any row is tapped, as the handlers call it without a check.
 */
package com.evsatro.campus.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.campus.model.CampusMerchant;
import com.evsatro.listener.IRecyclerViewItemClick;

import java.util.List;

public class MerchantAdapter extends RecyclerView.Adapter<MerchantAdapter.ViewHolder> {
    private List<? extends Object> mDatas;

    private IRecyclerViewItemClick listener;

    public MerchantAdapter(List<? extends Object> mDatas) {
        this.mDatas = mDatas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_campus_merchant, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        CampusMerchant merchant = (CampusMerchant) mDatas.get(i);
        // An unmarked merchant collapses the icon with GONE, so it takes no space, unlike the
        // INVISIBLE used in the collect list; only a mark of exactly 1 shows it.
        viewHolder.ivMarked.setVisibility(merchant.getMark() == 1 ? View.VISIBLE : View.GONE);
        viewHolder.tvNum.setText(merchant.getOrder_count());
        viewHolder.tvName.setText(merchant.getMerchant_name());
        // The index handed to the listener is the position at bind time; it is refreshed whenever
        // the row is bound again.
        viewHolder.itemView.setOnClickListener(view -> {
            listener.onItemClick(i);
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivMarked;
        TextView tvNum;
        LinearLayout llOrderNum;
        TextView tvName;

        public ViewHolder(View view) {
            super(view);
            ivMarked = (ImageView) view.findViewById(R.id.iv_marked);
            tvNum = (TextView) view.findViewById(R.id.tv_num);
            llOrderNum = (LinearLayout) view.findViewById(R.id.ll_order_num);
            tvName = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    public void setIRecyclerViewItemClick(IRecyclerViewItemClick listener) {
        this.listener = listener;
    }
}
