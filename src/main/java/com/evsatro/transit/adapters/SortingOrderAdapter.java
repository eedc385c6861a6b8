/*
 * Binds a list of TransOrder rows showing the order mark, merchant, customer name and phone,
 * address, basket zone, selection state and an abnormal flag. Taps on the select area and the
 * mark-basket button are checked first: an order whose abnormal status is "1" is refused with a
 * toast. Selection also needs a non-empty kep name. Allowed taps go to OnClickViews, and whole-row
 * taps go to IRecyclerViewItemClick. setDatas must run before the RecyclerView asks for a count,
 * and both listeners must be set before taps.
 */
package com.evsatro.transit.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.listener.IRecyclerViewItemClick;
import com.evsatro.transit.model.TransOrder;
import com.evsatro.util.CommonUtils;

import java.util.List;

public class SortingOrderAdapter extends RecyclerView.Adapter<SortingOrderAdapter.ViewHolder> {
    /**
     * Held by reference, so the owner changes this list and then notifies the adapter; each
     * position indexes straight into it.
     */
    private List<TransOrder> mDatas;
    IRecyclerViewItemClick listener;
    OnClickViews onClickViews;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the row gets its layout params from the parent, while the
        // RecyclerView itself attaches the row.
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sorting_order,parent,false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Appending "" turns whatever the getter returns into a String; a null becomes the text
        // "null".
        holder.tvId.setText(mDatas.get(position).getOrder_mark()+"");
        holder.tvMerchantName.setText(mDatas.get(position).getGet_name()+"");
        holder.tvNameAndTel.setText(String.format("%s    %s", mDatas.get(position).getCustomer_name(), mDatas.get(position).getCustomer_tel()));

        // 中转站是否已经打标
        if (mDatas.get(position).getKep() != null) {
            // Both branches set both views because holders are reused, so exactly one of zone text
            // or mark button shows per row. A null kep or an empty kep name means the order is not
            // yet marked.
            if (mDatas.get(position).getKep().getKep_name().isEmpty()) {
                holder.tvZone.setVisibility(View.GONE);
                holder.btnMarkBasket.setVisibility(View.VISIBLE);
            } else {
                holder.tvZone.setVisibility(View.VISIBLE);
                holder.tvZone.setText(mDatas.get(position).getKep().getKep_name());
                holder.btnMarkBasket.setVisibility(View.GONE);
            }
        } else {
            holder.tvZone.setVisibility(View.GONE);
            holder.btnMarkBasket.setVisibility(View.VISIBLE);
        }

        holder.tvAddress.setText(mDatas.get(position).getCustomer_address()+"");

        // Only the value 1 counts as selected and shows green; any other value shows grey.
        if (mDatas.get(position).getIsSelected() == 1) {
            holder.ivSelect.setBackgroundDrawable(RunFastApplication.getAppInstance().getResources().getDrawable(R.drawable.bg_corner_25dp_green));
        } else {
            holder.ivSelect.setBackgroundDrawable(RunFastApplication.getAppInstance().getResources().getDrawable(R.drawable.bg_corner_25dp_grey));
        }

        // 是否异常订单
        String exception = mDatas.get(position).getAbnormal_status();
        // Only the exact string "1" counts as abnormal.
        if (exception.equals("1")) {
            holder.ivException.setVisibility(View.VISIBLE);
        } else {
            holder.ivException.setVisibility(View.GONE);
        }

        // The checks run again at tap time against the list entry now at this index, so status
        // changes made in the list after binding are respected.
        holder.rlSelect.setOnClickListener(view -> {

            // 是否异常订单
            String exceptionStatus = mDatas.get(position).getAbnormal_status();
            if (exceptionStatus.equals("1")) {
                CommonUtils.toast("请先解除异常订单");
            } else {
                // 有中转站名称才可以选择
                if (mDatas.get(position).getKep() != null && !mDatas.get(position).getKep().getKep_name().isEmpty()) {
                    onClickViews.onSelect(position);
                } else {
                    CommonUtils.toast("请先标记中转筐");
                }
            }
        });

        // Marking is blocked only by the abnormal status; an already-marked row hides this button
        // during binding.
        holder.btnMarkBasket.setOnClickListener(view -> {

            // 是否异常订单
            String exceptionStatus = mDatas.get(position).getAbnormal_status();
            if (exceptionStatus.equals("1")) {
                CommonUtils.toast("请先解除异常订单");
            } else {
                onClickViews.onMarkBasket(position);
            }
        });

        // A whole-row tap is forwarded whatever the order's status.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Stores the reference without notifying; the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setDatas(List<TransOrder> mDatas) {
        this.mDatas = mDatas;
    }

    /**
     * Static holder that looks up its child views once per inflated row, so binding does no view
     * searches.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvId;
        TextView tvMerchantName;
        ImageView ivException;
        LinearLayout ll1;
        TextView tvNameAndTel;
        TextView tvAddress;
        ImageView ivSelect;
        RelativeLayout rlSelect;
        Button btnMarkBasket;
        TextView tvZone;

        public ViewHolder(View view) {
            super(view);
            tvId = (TextView) view.findViewById(R.id.tv_id);
            tvMerchantName = (TextView) view.findViewById(R.id.tv_merchant_name);
            ivException = (ImageView) view.findViewById(R.id.iv_exception);
            ll1 = (LinearLayout) view.findViewById(R.id.ll_1);
            tvNameAndTel = (TextView) view.findViewById(R.id.tv_name_and_tel);
            tvAddress = (TextView) view.findViewById(R.id.tv_address);
            ivSelect = (ImageView) view.findViewById(R.id.iv_select);
            rlSelect = (RelativeLayout) view.findViewById(R.id.rl_select);
            btnMarkBasket = (Button) view.findViewById(R.id.btn_mark_basket);
            tvZone = (TextView) view.findViewById(R.id.tv_zone);
        }
    }

    public void setIRecyclerViewItemClick(IRecyclerViewItemClick listener) {
        this.listener = listener;
    }

    public void setClickViewsListener(OnClickViews listener) {
        this.onClickViews = listener;
    }

    /**
     * Callbacks receive the adapter position after the abnormal check and, for onSelect, the
     * basket-mark check have passed.
     */
    public interface OnClickViews {
        // 选择
        void onSelect(int position);

        // 标记中转筐
        void onMarkBasket(int position);
    }
}
