package com.evsatro.transit.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsatro.listener.IRecyclerViewItemClick;
import com.evsatro.transit.model.TransOrder;
import com.evsatro.util.CommonUtils;
import com.jiuyi.distributor.R;

import java.util.List;

/** 待接收/配送中订单列表：可勾选（异常订单不可选），点击查看详情 */
public class ReceiveOrderAdapter extends RecyclerView.Adapter<SortingOrderAdapter.ViewHolder> {
    private List<TransOrder> mDatas;
    private IRecyclerViewItemClick listener;
    private OnClickViews onClickViews;

    @Override
    public SortingOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SortingOrderAdapter.ViewHolder holder = new SortingOrderAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sorting_order, parent, false));
        holder.btnMarkBasket.setVisibility(View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(SortingOrderAdapter.ViewHolder holder, int position) {
        TransOrder order = mDatas.get(position);
        holder.tvId.setText(order.getOrder_mark() + "");
        holder.tvMerchantName.setText(order.getGet_name() + "");
        holder.tvNameAndTel.setText(String.format("%s    %s", order.getCustomer_name(), order.getCustomer_tel()));
        holder.tvAddress.setText(order.getCustomer_address() + "");
        boolean hasKep = order.getKep() != null && !order.getKep().getKep_name().isEmpty();
        holder.tvZone.setVisibility(hasKep ? View.VISIBLE : View.GONE);
        holder.tvZone.setText(hasKep ? order.getKep().getKep_name() : "");
        holder.ivSelect.setBackgroundResource(order.getIsSelected() == 1 ? R.drawable.bg_corner_25dp_green : R.drawable.bg_corner_25dp_grey);
        holder.ivException.setVisibility(order.getAbnormal_status().equals("1") ? View.VISIBLE : View.GONE);
        holder.rlSelect.setOnClickListener(view -> {
            if (order.getAbnormal_status().equals("1")) {
                CommonUtils.toast("请先解除异常订单");
            } else {
                onClickViews.onSelect(position);
            }
        });
        holder.itemView.setOnClickListener(view -> listener.onItemClick(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setDatas(List<TransOrder> mDatas) {
        this.mDatas = mDatas;
    }

    public void setIRecyclerViewItemClick(IRecyclerViewItemClick listener) {
        this.listener = listener;
    }

    public void setClickViewsListener(OnClickViews listener) {
        this.onClickViews = listener;
    }

    public interface OnClickViews {
        // 选择
        void onSelect(int position);
    }
}
