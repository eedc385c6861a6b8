/*
 * Shows one station's customer pickup orders in a pull-to-refresh list, with a single-select tag
 * bar that filters them by notify status. onRefresh calls getCustomerOrders, which GETs the orders
 * for station_id and fills three shared lists: notifies (with a leading "全部" tag of status "-2"),
 * campusOrdersAll (every order) and campusOrdersShow (the filtered subset the adapter draws).
 * Picking a tag rebuilds campusOrdersShow from campusOrdersAll. Tapping a row opens the order
 * detail; the contact button opens a dialog to call, text, or mark the order as notified, and a
 * successful mark reloads the list. initVariables uses views found in initViews, so it must run
 * after it.
 */
package com.evsatro.campus.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseFragment;
import com.evsatro.campus.activities.OrderDetailActivity;
import com.evsatro.campus.model.CampusOrder;
import com.evsatro.campus.model.Notify;
import com.evsatro.http.JSONCallBack;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.evsatro.views.FlowLayout.FlowLayout;
import com.evsatro.views.FlowLayout.TagAdapter;
import com.evsatro.views.FlowLayout.TagFlowLayout;
import com.yanzhenjie.permission.AndPermission;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CustomerTakeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private TagFlowLayout flowLayout;
    private TagAdapter tagAdapter;
    private CustomerTakeAdapter adapter;
    /**
     * Starts as "" and is replaced by the "station_id" argument in initVariables; it is sent as
     * the query parameter of every list request.
     */
    private String station_id = "";
    private LinearLayout llNoOrder;
    /**
     * Full result of the last successful request; tag filtering reads from it and never changes
     * it.
     */
    private List<CampusOrder> campusOrdersAll = new ArrayList<>(); // 全部数据集合
    /**
     * The adapter holds this exact list object, so it is only cleared and refilled, never
     * reassigned; a new list would not reach the adapter.
     */
    private List<CampusOrder> campusOrdersShow = new ArrayList<>(); // 展示数据集合
    /**
     * Backing list of the tag adapter; after a response with at least one status, index 0 is the
     * synthetic "全部" entry with status "-2".
     */
    private List<Notify> notifies = new ArrayList<>();

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With attachToRoot false, the container only supplies layout params; the view is returned
        // to the fragment machinery rather than added here.
        view = inflater.inflate(R.layout.fragment_customer_take, container, false);
        flowLayout = view.findViewById(R.id.flow_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(
                Color.BLUE,
                Color.GREEN,
                Color.RED,
                Color.YELLOW
        );
        // Measures the layout once with an unspecified size, because onRefresh may call
        // setRefreshing(true) as soon as the fragment turns visible, possibly before a layout
        // pass.
        mRefreshLayout.measure(0, 0);

        llNoOrder = view.findViewById(R.id.ll_no_order);
        // Tapping the empty-state view runs the same reload as a swipe.
        llNoOrder.setOnClickListener((v) -> onRefresh());
    }

    @Override
    protected void initVariables() {
        // Assumes the fragment was created with arguments; a missing key gives null here,
        // replacing the "" default.
        station_id = getArguments().getString("station_id");

        // Binds the adapter to campusOrdersShow by reference; later changes to that list appear
        // after notifyDataSetChanged.
        adapter = new CustomerTakeAdapter(campusOrdersShow);
        mRecyclerView.setAdapter(adapter);

        // Each tag is a tv_selector TextView showing the Notify's desc; positions match indices in
        // notifies.
        tagAdapter = new TagAdapter<Notify>(notifies) {
            @Override
            public View getView(FlowLayout parent, int position, Notify notify) {
                TextView tv = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.tv_selector, flowLayout, false);
                tv.setText(notify.getDesc());
                return tv;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                // The status of the tapped tag decides the filter: "-2" copies every order, any
                // other value keeps only orders whose notify_status equals it exactly. Example:
                // with orders of status "1", "-1", "1", picking "1" shows two rows.
                String status = notifies.get(position).getStatus();

                campusOrdersShow.clear();
                if (status.equals("-2")) {
                    campusOrdersShow.addAll(campusOrdersAll);
                } else {
                    for (CampusOrder campusOrder : campusOrdersAll) {
                        // Each order's notify_status must be non-null, because equals is called on
                        // it.
                        if (campusOrder.getNotify_status().equals(status)) {
                            campusOrdersShow.add(campusOrder);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        };
        // Limits the tag bar to at most one selected tag, so the filter always uses a single
        // status.
        flowLayout.setMaxSelectCount(1);
        flowLayout.setAdapter(tagAdapter);
    }

    @Override
    protected void fetchData() {
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);

        // Reloads every time the page becomes visible to the user, so returning to it always shows
        // fresh server data.
        if (isVisibleToUser) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Shows the spinner before the request; both callbacks of getCustomerOrders turn it off
        // again.
        mRefreshLayout.setRefreshing(true);
        getCustomerOrders();
    }


    private void getCustomerOrders() {
        // Tagged with the fragment class, the same tag markOrder uses, so both requests can be
        // cancelled together by tag through OkHttpUtils.
        OkHttpUtils.get()
                .url("https://api.courier-service.example/courier/transfer/getCustomerOrders")
                .headers(CommonUtils.getHeader())
                .tag(CustomerTakeFragment.class)
                .addParams("station_id", station_id)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mRefreshLayout.setRefreshing(false);
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject jo, int id) {
                        // The spinner is cleared first, so it stops on every path, including the
                        // early returns below.
                        mRefreshLayout.setRefreshing(false);
                        if (jo == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        // Only business code 200 counts as success; otherwise the server's message
                        // is shown and all three lists keep their old contents.
                        if (jo.getIntValue("code") != 200) {
                            CommonUtils.toast(jo.getString("message"));
                            return;
                        }

                        // The data object is expected to hold a "notify" array of statuses and an
                        // "orders" array of orders.
                        JSONObject data = jo.getJSONObject("data");

                        campusOrdersShow.clear();
                        campusOrdersAll.clear();
                        notifies.clear();
                        notifies.addAll(JSON.parseArray(data.getString("notify"), Notify.class));
                        // The "全部" tag is added only when the server sent at least one status, so
                        // an empty status list leaves the tag bar empty. Selecting index 0 matches
                        // the unfiltered list built below.
                        if (notifies.size() > 0) {
                            notifies.add(0, new Notify("-2", "全部"));
                            tagAdapter.notifyDataChanged();
                            tagAdapter.setSelectedList(0);
                        } else {
                            tagAdapter.notifyDataChanged();
                        }

                        campusOrdersAll.clear();
                        campusOrdersShow.clear();
                        campusOrdersAll.addAll(JSON.parseArray(data.getString("orders"), CampusOrder.class));
                        // The visible list restarts as a full copy, consistent with "全部" being
                        // preselected above, whichever tag was picked before the reload.
                        campusOrdersShow.addAll(campusOrdersAll);
                        adapter.notifyDataSetChanged();

                        // The empty state depends on the server's total, not on the filter; a tag
                        // that matches no orders shows an empty list with this view hidden.
                        if (campusOrdersAll.size() == 0) {
                            llNoOrder.setVisibility(View.VISIBLE);
                        } else {
                            llNoOrder.setVisibility(View.GONE);
                        }
                    }
                });
    }


    /**
     * RecyclerView adapter over the shared campusOrdersShow list; rows are laid out from
     * item_customer_take and elements are cast to CampusOrder when bound.
     */
    public class CustomerTakeAdapter extends RecyclerView.Adapter<CustomerTakeAdapter.ViewHolder> {
        private List<? extends Object> mDatas;

        public CustomerTakeAdapter(List<? extends Object> mDatas) {
            this.mDatas = mDatas;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_take, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final CustomerTakeAdapter.ViewHolder holder, final int position) {
            final CampusOrder campusOrder = (CampusOrder) mDatas.get(position);
            // An empty order mark hides the view; the "-" placeholder is set in that case but not
            // shown.
            holder.tvOrderMark.setVisibility(TextUtils.isEmpty(campusOrder.getOrder_mark()) ? View.GONE : View.VISIBLE);
            holder.tvOrderMark.setText(TextUtils.isEmpty(campusOrder.getOrder_mark()) ? "-" : campusOrder.getOrder_mark());
            holder.tvOrderFrom.setVisibility(TextUtils.isEmpty(campusOrder.getOrder_from()) ? View.GONE : View.VISIBLE);
            holder.tvOrderFrom.setText(campusOrder.getOrder_from());
            holder.tvMerchantName.setText(campusOrder.getGet_name());
            // Without a name only the phone is shown; otherwise it is name, three spaces, then
            // phone, e.g. name "A" and tel "123" give "A   123".
            holder.tvNameAndTel.setText(TextUtils.isEmpty(campusOrder.getCustomer_name()) ? campusOrder.getCustomer_tel() : campusOrder.getCustomer_name() + "   " + campusOrder.getCustomer_tel());
            holder.tvAddress.setText(campusOrder.getCustomer_address());

            // The abnormal description is shown only when abnormal_status is exactly "1"; a null
            // status would throw here.
            if (campusOrder.getAbnormal_status().equals("1")) {
                holder.tvAbnormalDesc.setVisibility(View.VISIBLE);
                holder.tvAbnormalDesc.setText(campusOrder.getAbnormal_desc());
            } else {
                holder.tvAbnormalDesc.setVisibility(View.GONE);
            }

            // The listener captures the position at bind time; onItemClick and onContact look it
            // up in campusOrdersShow, which the adapter draws from.
            holder.itemView.setOnClickListener(v -> onItemClick(position));

            // The station line hides both when the station object is null and when its name is
            // empty.
            if (campusOrder.getStation() != null) {
                if (!TextUtils.isEmpty(campusOrder.getStation().getStation_name())) {
                    holder.tvStationName.setVisibility(View.VISIBLE);
                    holder.tvStationName.setText(campusOrder.getStation().getStation_name());
                } else {
                    holder.tvStationName.setVisibility(View.GONE);
                }
            } else {
                holder.tvStationName.setVisibility(View.GONE);
            }

            // Same rule for the cabinet name: hidden when the object is null or the name is empty.
            if (campusOrder.getKep() != null) {
                if (!TextUtils.isEmpty(campusOrder.getKep().getKep_name())) {
                    holder.tvKepName.setVisibility(View.VISIBLE);
                    holder.tvKepName.setText(campusOrder.getKep().getKep_name());
                } else {
                    holder.tvKepName.setVisibility(View.GONE);
                }
            } else {
                holder.tvKepName.setVisibility(View.GONE);
            }

            // Only "-1" (red failure badge), "0" (badge hidden) and "1" (green success badge)
            // change the badge; other values set nothing on it.
            switch (campusOrder.getNotify_status()) {
                case "-1":
                    holder.tvStatus.setVisibility(View.VISIBLE);
                    holder.tvStatus.setBackgroundResource(R.drawable.bg_1dp_stroke_red);
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.text_red));
                    holder.tvStatus.setText("通知失败");
                    break;
                case "0":
                    holder.tvStatus.setVisibility(View.GONE);
                    break;
                case "1":
                    holder.tvStatus.setVisibility(View.VISIBLE);
                    holder.tvStatus.setBackgroundResource(R.drawable.bg_1dp_stroke_green);
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.text_green));
                    holder.tvStatus.setText("通知成功");
                    break;
            }

            // Shows one or two backup lines: size 1 fills the first line and hides the second,
            // size 2 fills both, and a null or empty list hides both.
            if (campusOrder.getBackups() != null && campusOrder.getBackups().size() > 0) {
                if (campusOrder.getBackups().size() == 1) {
                    holder.tvBackUps1.setVisibility(View.VISIBLE);
                    holder.tvBackUps2.setVisibility(View.GONE);
                    holder.tvBackUps1.setText(campusOrder.getBackups().get(0));
                } else if (campusOrder.getBackups().size() == 2) {
                    holder.tvBackUps1.setVisibility(View.VISIBLE);
                    holder.tvBackUps2.setVisibility(View.VISIBLE);
                    holder.tvBackUps1.setText(campusOrder.getBackups().get(0));
                    holder.tvBackUps2.setText(campusOrder.getBackups().get(1));
                }
            } else {
                holder.tvBackUps1.setVisibility(View.GONE);
                holder.tvBackUps2.setVisibility(View.GONE);
            }

            holder.btnContact.setOnClickListener(v -> onContact(position));
        }

        @Override
        public int getItemCount() {
            // Reads the shared list's current size, so filtering and reloads change the count once
            // the adapter is notified.
            return mDatas.size();
        }

        /**
         * Looks up each child view once when the row is created so binding does not search the
         * layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvOrderMark;
            TextView tvOrderFrom;
            TextView tvMerchantName;
            TextView tvStationName; // 中转站名字
            TextView tvKepName; // 柜子名字
            LinearLayout ll1;
            TextView tvNameAndTel;
            TextView tvAddress;
            TextView tvAbnormalDesc; // 异常问题描述
            TextView tvStatus;
            Button btnContact; // 联系客户
            Button btnContact1;
            TextView tvBackUps1;
            TextView tvBackUps2;
            ImageView ivException;

            public ViewHolder(View itemView) {
                super(itemView);
                tvOrderMark = itemView.findViewById(R.id.tv_order_mark);
                tvOrderFrom = itemView.findViewById(R.id.tv_order_from);
                tvMerchantName = itemView.findViewById(R.id.tv_merchant_name);
                tvStationName = itemView.findViewById(R.id.tv_station_name);
                tvKepName = itemView.findViewById(R.id.tv_kep_name);
                ll1 = itemView.findViewById(R.id.ll_1);
                tvNameAndTel = itemView.findViewById(R.id.tv_name_and_tel);
                tvAddress = itemView.findViewById(R.id.tv_address);
                tvAbnormalDesc = itemView.findViewById(R.id.tv_abnormal_desc);
                tvStatus = itemView.findViewById(R.id.tv_status);
                btnContact = itemView.findViewById(R.id.btn_contact);
                btnContact1 = itemView.findViewById(R.id.btn_contact1);
                tvBackUps1 = itemView.findViewById(R.id.tv_back_ups1);
                tvBackUps2 = itemView.findViewById(R.id.tv_back_ups2);
                ivException = itemView.findViewById(R.id.iv_exception);
            }
        }
    }


    /**
     * 订单项点击事件
     *
     * @param position item position
     */
    public void onItemClick(int position) {
        // The detail screen is keyed by order_id; position must index campusOrdersShow, the list
        // the row was bound from.
        Intent intent = new Intent(mActivity, OrderDetailActivity.class);
        intent.putExtra("order_id", campusOrdersShow.get(position).getOrder_id());
        startActivity(intent);
    }


    /**
     * 联系客户
     *
     * @param position item position
     */
    public void onContact(int position) {
        // The dialog depends on notify_status: "1" offers call and SMS only, while any other value
        // puts "mark as notified" first, shifting call and SMS to indices 1 and 2.
        final CampusOrder campusOrder = campusOrdersShow.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        if (campusOrder.getNotify_status().equals("1")) { // 已通知成功
            String[] items = new String[]{"拨打电话", "发送短信"};
            builder.setTitle("客户电话：" + campusOrder.getCustomer_tel())
                    .setItems(items, (dialog, which) -> {
                        final String tel = campusOrder.getCustomer_tel();
                        // Uses only the first number: the part before the first "_", else before
                        // the first ",", else the whole string. "_" is checked first, so "12,3_4"
                        // gives "12,3" and "5,6" gives "5".
                        final String customer_tel = tel.contains("_") ? tel.split("_")[0] : (tel.contains(",") ? tel.split(",")[0] : tel);
                        switch (which) {
                            case 0: // 拨打电话
                                CommonUtils.call(mActivity, customer_tel);
                                dialog.dismiss();
                                break;
                            case 1: // 发送短信
                                // Asks for the SEND_SMS runtime permission; only when granted does
                                // it open the messaging app through an smsto: URI with a prefilled
                                // body, and a denial does nothing.
                                AndPermission.with(mActivity)
                                        .runtime()
                                        .permission("android.permission.SEND_SMS")
                                        .onGranted(permissions -> {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + customer_tel));
                                            intent.putExtra("sms_body", "你的外卖已到达指定地点，请尽快领取");
                                            mActivity.startActivity(intent);
                                        })
                                        .onDenied(permissions -> {

                                        })
                                        .start();
                                // The dialog closes right after the permission request starts,
                                // without waiting for its result.
                                dialog.dismiss();
                                break;
                        }
                    })
                    .show();
        } else { // 未通知成功
            String[] items = new String[]{"标记为【通知成功】状态", "拨打电话", "发送短信"};
            builder.setTitle("客户电话：" + campusOrder.getCustomer_tel())
                    .setItems(items, (dialog, which) -> {
                        String customer_tel;
                        // Same number rule as in the notified branch: the text before the first
                        // "_", then before the first ",", else the whole string.
                        if (campusOrder.getCustomer_tel().contains("_")) {
                            customer_tel = campusOrder.getCustomer_tel().split("_")[0];
                        } else if (campusOrder.getCustomer_tel().contains(",")) {
                            customer_tel = campusOrder.getCustomer_tel().split(",")[0];
                        } else {
                            customer_tel = campusOrder.getCustomer_tel();
                        }
                        switch (which) {
                            case 0: // 标记订单
                                markOrder(campusOrder.getOrder_id());
                                dialog.dismiss();
                                break;
                            case 1: // 拨打电话
                                CommonUtils.call(mActivity, customer_tel);
                                dialog.dismiss();
                                break;
                            case 2: // 发送短信
                                // Copied to a local that is assigned once, because customer_tel is
                                // assigned in branches and a lambda can only capture effectively
                                // final locals.
                                String finalCustomer_tel = customer_tel;
                                AndPermission.with(mActivity)
                                        .runtime()
                                        .permission("android.permission.SEND_SMS")
                                        .onGranted(permissions -> {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + finalCustomer_tel));
                                            intent.putExtra("sms_body", "你的外卖已到达指定地点，请尽快领取");
                                            mActivity.startActivity(intent);
                                        })
                                        .onDenied(permissions -> {

                                        })
                                        .start();
                                dialog.dismiss();
                                break;
                        }
                    })
                    .show();
        }
    }


    /**
     * 标记订单
     *
     * @param order_id 订单id
     */
    private void markOrder(String order_id) {
        // A progress dialog stays open for the whole request; both callbacks dismiss it first.
        showProgressDialog();
        // POSTs the order id to record that the customer was contacted; it is tagged like the list
        // request.
        OkHttpUtils.post()
                .url("https://api.courier-service.example/courier/transfer/contactCustomer")
                .headers(CommonUtils.getHeader())
                .tag(CustomerTakeFragment.class)
                .addParams("order_id", order_id)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject jo, int id) {
                        dismissProgressDialog();
                        if (jo == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        // Anything but code 200 shows the server's message and leaves the list as
                        // it is.
                        if (jo.getIntValue("code") != 200) {
                            CommonUtils.toast(jo.getString("message"));
                            return;
                        }
                        CommonUtils.toast("标记成功");
                        // Reloads the whole list so the order shows its new status and its contact
                        // dialog offers the shorter set of options.
                        onRefresh();
                    }
                });
    }
}
