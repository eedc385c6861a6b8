/*
 * Shows a list of merchants as rows, each with a name and a marked icon, and reports row taps by
 * index. RecyclerView calls onCreateViewHolder to inflate item_collect_merchant rows. It then
 * calls onBindViewHolder to fill each row from the CampusMerchant at that index.
 * setIRecyclerViewItemClick must run before the first tap, because every row's click handler calls
 * the listener without a check.
 */
package com.evsatro.campus.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.campus.model.CampusMerchant;
import com.evsatro.listener.IRecyclerViewItemClick;

import java.util.List;

public class CollectMerchantAdapter extends RecyclerView.Adapter<CollectMerchantAdapter.ViewHolder> {
    /**
     * Held by reference, so getItemCount always reads the caller's list as it is now; every
     * element must be a CampusMerchant, since binding casts each one.
     */
    private List<? extends Object> mDatas;

    private IRecyclerViewItemClick listener;

    public CollectMerchantAdapter(List<? extends Object> mDatas) {
        this.mDatas = mDatas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_collect_merchant, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        CampusMerchant campusMerchant = (CampusMerchant) mDatas.get(i);
        viewHolder.tvName.setText(campusMerchant.getMerchant_name());
        // A mark of 0 hides the icon but keeps its space, and 1 shows it; any other value leaves
        // the icon as the row last had it.
        if (campusMerchant.getMark() == 0) {
            viewHolder.ivMarked.setVisibility(View.INVISIBLE);
        } else if (campusMerchant.getMark() == 1) {
            viewHolder.ivMarked.setVisibility(View.VISIBLE);
        }
        // The index passed on is the position at this bind; the handler is replaced whenever the
        // row is bound again.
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
        TextView tvName;

        public ViewHolder(View view) {
            super(view);
            ivMarked = (ImageView) view.findViewById(R.id.iv_marked);
            tvName = (TextView) view.findViewById(R.id.tv_name);
        }
    }



    public void setIRecyclerViewItemClick(IRecyclerViewItemClick listener) {
        this.listener = listener;
    }
}
