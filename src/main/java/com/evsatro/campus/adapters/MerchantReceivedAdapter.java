/*
 * Renders campus orders in a received list, with the same fields as the merchant order list but
 * without a mark-station button. Every element must be a CampusOrder. Rows are filled in
 * onBindViewHolder from the order's mark, source, pickup name, customer contact, address, abnormal
 * state, station, kep and selection flag. Row taps go to the IRecyclerViewItemClick listener and
 * select-area taps go to OnClickViews.onSelect. Both must be set before the user can tap, because
 * the handlers call them without a null check.
 */
package com.evsatro.campus.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.campus.model.CampusOrder;
import com.evsatro.listener.IRecyclerViewItemClick;
import com.evsatro.util.CommonUtils;

import java.util.List;

public class MerchantReceivedAdapter extends RecyclerView.Adapter<MerchantReceivedAdapter.ViewHolder> {
    private List<? extends Object> mDatas;

    private IRecyclerViewItemClick listener;
    /**
     * Receives select taps; assigned in setClickViewsListener.
     */
    OnClickViews onClickViews;

    public MerchantReceivedAdapter(List<? extends Object> mDatas) {
        this.mDatas = mDatas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_received, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        CampusOrder campusOrder = (CampusOrder) mDatas.get(position);
        // An empty or null order mark hides the view; its text is still set, to "-", so no
        // previous row's mark stays in a recycled view.
        viewHolder.tvOrderMark.setVisibility(TextUtils.isEmpty(campusOrder.getOrder_mark()) ? View.GONE : View.VISIBLE);
        viewHolder.tvOrderMark.setText(TextUtils.isEmpty(campusOrder.getOrder_mark()) ? "-" : campusOrder.getOrder_mark());
        viewHolder.tvOrderFrom.setVisibility(TextUtils.isEmpty(campusOrder.getOrder_from()) ? View.GONE : View.VISIBLE);
        viewHolder.tvOrderFrom.setText(campusOrder.getOrder_from());

        viewHolder.tvMerchantName.setText(campusOrder.getGet_name());
        // Without a customer name only the phone number appears; with one, name and phone are
        // joined by three spaces, so A and 555 become "A   555".
        viewHolder.tvNameAndTel.setText(TextUtils.isEmpty(campusOrder.getCustomer_name()) ? campusOrder.getCustomer_tel() : campusOrder.getCustomer_name() + "   " + campusOrder.getCustomer_tel());
        viewHolder.tvAddress.setText(campusOrder.getCustomer_address());

        // Calls equals on the status, so the abnormal status must be non-null; only "1" reveals
        // the description.
        if (campusOrder.getAbnormal_status().equals("1")) {
            viewHolder.tvAbnormalDesc.setVisibility(View.VISIBLE);
            viewHolder.tvAbnormalDesc.setText(campusOrder.getAbnormal_desc());
        } else {
            viewHolder.tvAbnormalDesc.setVisibility(View.GONE);
        }
        viewHolder.itemView.setOnClickListener(view -> listener.onItemClick(position));
        // Unlike the merchant order list, selection here is blocked only for an abnormal status of
        // "1", with a toast; the kep is not checked, and this adapter never hides the select area.
        viewHolder.rlSelect.setOnClickListener(view -> {
            if (campusOrder.getAbnormal_status().equals("1")) {
                CommonUtils.toast("请先解除异常");
                return;
            }
            onClickViews.onSelect(position);
        });
        // Station and kep names show only when the object exists and its name is non-empty; every
        // other case hides the view, so recycled rows drop stale names.
        if (campusOrder.getStation() != null) {
            if (!TextUtils.isEmpty(campusOrder.getStation().getStation_name())) {
                viewHolder.tvStationName.setVisibility(View.VISIBLE);
                viewHolder.tvStationName.setText(campusOrder.getStation().getStation_name());
            } else {
                viewHolder.tvStationName.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tvStationName.setVisibility(View.GONE);
        }
        if (campusOrder.getKep() != null) {
            if (!TextUtils.isEmpty(campusOrder.getKep().getKep_name())) {
                viewHolder.tvKepName.setVisibility(View.VISIBLE);
                viewHolder.tvKepName.setText(campusOrder.getKep().getKep_name());
            } else {
                viewHolder.tvKepName.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tvKepName.setVisibility(View.GONE);
        }
        //已選中 修改背景顏色
        if (campusOrder.getIsSelected() == 1) {
            // Reached only when isSelected equals 1; any other value falls to the grey background
            // below.
            viewHolder.ivSelect.setBackgroundDrawable(RunFastApplication.getAppInstance().getResources().getDrawable(R.drawable.bg_corner_25dp_blue));
        } else {
            viewHolder.ivSelect.setBackgroundDrawable(RunFastApplication.getAppInstance().getResources().getDrawable(R.drawable.bg_corner_25dp_grey));
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvOrderMark;
        TextView tvOrderFrom;
        TextView tvMerchantName;
        LinearLayout ll1;
        TextView tvNameAndTel;
        TextView tvStationName;
        TextView tvKepName;
        TextView tvAddress;
        TextView tvAbnormalDesc;
        ImageView ivSelect;
        RelativeLayout rlSelect;
        ImageView ivException;

        public ViewHolder(View view) {
            super(view);
            tvOrderMark = (TextView) view.findViewById(R.id.tv_order_mark);
            tvOrderFrom = (TextView) view.findViewById(R.id.tv_order_from);
            tvMerchantName = (TextView) view.findViewById(R.id.tv_merchant_name);
            ll1 = (LinearLayout) view.findViewById(R.id.ll_1);
            tvNameAndTel = (TextView) view.findViewById(R.id.tv_name_and_tel);
            tvStationName = (TextView) view.findViewById(R.id.tv_station_name);
            tvKepName = (TextView) view.findViewById(R.id.tv_kep_name);
            tvAddress = (TextView) view.findViewById(R.id.tv_address);
            tvAbnormalDesc = (TextView) view.findViewById(R.id.tv_abnormal_desc);
            ivSelect = (ImageView) view.findViewById(R.id.iv_select);
            rlSelect = (RelativeLayout) view.findViewById(R.id.rl_select);
            ivException = (ImageView) view.findViewById(R.id.iv_exception);
        }
    }



    public void setIRecyclerViewItemClick(IRecyclerViewItemClick listener) {
        this.listener = listener;
    }

    /**
     * onSelect receives the bind-time row position of a select-area tap.
     */
    public interface OnClickViews {
        void onSelect(int tagPos);

        void onMarkStation(int tagPos);
    }

    /**
     * Must be called before the first select tap, since the handler invokes the callback directly.
     */
    public void setClickViewsListener(OnClickViews onClickViews) {
        this.onClickViews = onClickViews;
    }
}
