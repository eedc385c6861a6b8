/*
 * Shows the orders the courier has collected but not yet delivered, with a selection on each row,
 * and confirms the selected ones as delivered in one request. onRefresh runs when the fragment
 * becomes visible, on pull-to-refresh, on a tap on the empty view and after a successful delivery;
 * it shows the spinner and calls getOrders, which replaces the shared orders list and rebinds the
 * adapter. Selection lives in each Order's isSelected flag (1 selected, 0 not). Every change to it
 * goes through changeSelect, which recomputes the select-all box, isSelectAll and the count label,
 * and confirm reads the same flags to build the id list it posts.
 */
package com.evsatro.normalMode.fragments;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.base.BaseFragment;
import com.evsatro.http.JSONCallBack;
import com.evsatro.model.Order;
import com.evsatro.normalMode.activities.OrderDetailNorActivity;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import kale.ui.view.dialog.EasyDialog;

import okhttp3.Call;

/**
 * 收单未配送的Fragment，用来显示已收未送达的订单列表
 */

public class ReceivedOrdersFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;

    private CheckBox cbAllSelect;
    private TextView tvNum;
    private Button btnConfirm;
    private LinearLayout llNoOrder;
    private LinearLayout llSelectAll;

    /**
     * Mirrors cbAllSelect and is written only by changeSelect; the select-all click reads it to
     * choose between selecting and clearing every order.
     */
    private boolean isSelectAll = false;
    /**
     * Shared by the adapter, the selection handlers and confirm; each successful load replaces its
     * whole contents.
     */
    private List<Order> orders = new ArrayList<>();
    private Adapter adapter;
    /**
     * Set to 1 only when the list is non-empty and every order is selected, else 0; changeSelect
     * recomputes it from scratch each time.
     */
    private int allSelect = 1;

    /**
     * 布局初始化
     */
    @Override
    protected void initViews(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        view = layoutInflater.inflate(R.layout.fragment_received_orders, viewGroup, false);

        // 初始化recyclerview属性
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        mRefreshLayout.measure(0, 0);

        cbAllSelect = view.findViewById(R.id.cb_all_select);
        tvNum = view.findViewById(R.id.tv_num);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(v -> confirm());
        llNoOrder = view.findViewById(R.id.ll_no_order);
        llNoOrder.setOnClickListener(v -> onRefresh());
        llSelectAll = view.findViewById(R.id.ll_select_all);
        // If not every order is selected, including when only some are, this selects all; if every
        // order is selected, it clears all. It then rebinds the rows and recomputes the summary.
        llSelectAll.setOnClickListener(v -> {
            if (!isSelectAll) {
                for (Order order : orders) {
                    order.setIsSelected(1);
                }
            } else {
                for (Order order : orders) {
                    order.setIsSelected(0);
                }
            }
            adapter.notifyDataSetChanged();
            changeSelect();
        });
    }

    /**
     * 数据初始化
     */
    @Override
    protected void initVariables() {
        // The click handlers and getOrders call notifyDataSetChanged on this adapter, so they
        // depend on it having been created here.
        adapter = new Adapter();
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 变为可见时刷新订单
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumed) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumed);
        // The list reloads each time the fragment becomes visible.
        if (isVisibleToUser) {
            onRefresh();
        }
    }

    /**
     * 订单查询接口
     */
    private void getOrders() {
        OkHttpUtils.get().url("https://api.delivery.example/courier/order/listCollectOrders")
                .headers(CommonUtils.getHeader())
                .tag(ReceivedOrdersFragment.class)
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both callbacks stop the spinner first, so it does not keep spinning after the
                // request ends, whatever the outcome.
                mRefreshLayout.setRefreshing(false);
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                mRefreshLayout.setRefreshing(false);
                if (response == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }

                // Any code other than 200 shows the server message and leaves the current list and
                // selection as they were.
                if (response.getInteger("code") != 200) {
                    CommonUtils.toast(response.getString("message"));
                } else {
                    // Clearing and notifying before the refill lets the adapter see the empty list
                    // first. The parsed Order objects replace the old ones, so earlier selections
                    // are not kept.
                    orders.clear();
                    adapter.notifyDataSetChanged();
                    orders.addAll(JSON.parseArray(response.getString("data"), Order.class));
                    adapter.notifyDataSetChanged();
                    // The empty view appears only when the server returns no orders, and tapping
                    // it refreshes.
                    if (orders.size() == 0) {
                        llNoOrder.setVisibility(View.VISIBLE);
                    } else {
                        llNoOrder.setVisibility(View.GONE);
                    }
                    // Recomputes select-all and the count for the new list; an empty result, for
                    // example, unchecks the box and shows 0.
                    changeSelect();
                }
            }
        });
    }

    /**
     * 确认送达接口
     */
    private void confirm() {
        // Any order with isSelected 1 is enough to go on. Otherwise the user is asked to pick an
        // order and no dialog opens.
        boolean hasSelected = false;
        for (Order order : orders) {
            if (order.getIsSelected() == 1) {
                hasSelected = true;
            }
        }
        if (!hasSelected) {
            CommonUtils.toast("请选择订单");
            return;
        }

        new EasyDialog.Builder(mActivity)
                .setTitle("送达订单")
                .setMessage("确认送达所选订单么？")
                .setPositiveButton("确认送达", (di, which) -> {
                    di.dismiss();
                    showProgressDialog();
                    // Joins the selected ids with commas and drops the trailing one, e.g. ids 12
                    // and 15 give "12,15," and then "12,15". The earlier check guarantees at least
                    // one id, so there is a comma to remove.
                    StringBuilder sb = new StringBuilder();
                    for (Order order : orders) {
                        if (order.getIsSelected() == 1) {
                            sb.append(order.getOrder_id()).append(",");
                        }
                    }
                    sb.deleteCharAt(sb.length() - 1);
                    String orderIds = sb.toString();

                    OkHttpUtils.post().url("https://api.delivery.example/courier/order/batchOverOrders")
                            .headers(CommonUtils.getHeader())
                            .tag(ReceivedOrdersFragment.class)
                            .addParams("order_ids", orderIds)
                            .build().execute(new JSONCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissProgressDialog();
                            CommonUtils.toast("网络异常");
                        }

                        @Override
                        public void onResponse(JSONObject response, int id) {
                            dismissProgressDialog();
                            if (response == null) {
                                CommonUtils.toast("网络异常");
                                return;
                            }

                            // getIntValue yields 0 when code is absent, so a missing code counts
                            // as a failure.
                            if (response.getIntValue("code") != 200) {
                                CommonUtils.toast(response.getString("message"));
                            } else {
                                CommonUtils.toast("送达成功");
                                // Reloads the list from the server after a successful delivery.
                                onRefresh();
                            }
                        }
                    });
                })
                .setNegativeButton("放弃", (di, which) -> di.dismiss())
                .show();
    }

    @Override
    public void onRefresh() {
        // Turns the spinner on itself because this also runs outside a pull gesture, e.g. from the
        // empty view or after a delivery.
        mRefreshLayout.setRefreshing(true);
        getOrders();
    }

    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        @NonNull
        @Override
        public Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_received, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Adapter.ViewHolder viewHolder, int i) {
            // Reads the shared list by adapter position. Each bind reassigns the click listeners,
            // so they capture the current position i.
            Order order = orders.get(i);
            // The mark and source labels are hidden when empty, so the "-" fallback only ever sits
            // in a hidden view.
            viewHolder.tvOrderMark.setVisibility(TextUtils.isEmpty(order.getOrder_mark()) ? View.GONE : View.VISIBLE);
            viewHolder.tvOrderMark.setText(TextUtils.isEmpty(order.getOrder_mark()) ? "-" : order.getOrder_mark());
            viewHolder.tvOrderFrom.setVisibility(TextUtils.isEmpty(order.getOrder_from()) ? View.GONE : View.VISIBLE);
            viewHolder.tvOrderFrom.setText(order.getOrder_from());
            viewHolder.tvMerchantName.setText(order.getGet_name());
            // Shows only the phone number when the name is empty; otherwise it shows name, three
            // spaces, then the phone number.
            viewHolder.tvNameAndTel.setText(TextUtils.isEmpty(order.getCustomer_name()) ?
                    order.getCustomer_tel() : order.getCustomer_name() + "   " + order.getCustomer_tel());
            viewHolder.tvAddress.setText(order.getCustomer_address());
            viewHolder.itemView.setOnClickListener(v -> onItemClick(i));
            viewHolder.rlSelect.setOnClickListener(v -> onSelect(i));

            // A blue background marks a selected row and a grey one an unselected row.
            if (order.getIsSelected() == 1) {
                viewHolder.ivSelect.setBackgroundDrawable(RunFastApplication.getAppInstance().getResources().getDrawable(R.drawable.bg_corner_25dp_blue));
            } else {
                viewHolder.ivSelect.setBackgroundDrawable(RunFastApplication.getAppInstance().getResources().getDrawable(R.drawable.bg_corner_25dp_grey));
            }
        }

        @Override
        public int getItemCount() {
            return orders.size();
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

            public ViewHolder(View itemView) {
                super(itemView);
                tvOrderMark = itemView.findViewById(R.id.tv_order_mark);
                tvOrderFrom = itemView.findViewById(R.id.tv_order_from);
                tvMerchantName = itemView.findViewById(R.id.tv_merchant_name);
                ll1 = itemView.findViewById(R.id.ll_1);
                tvNameAndTel = itemView.findViewById(R.id.tv_name_and_tel);
                tvStationName = itemView.findViewById(R.id.tv_station_name);
                tvKepName = itemView.findViewById(R.id.tv_kep_name);
                tvAddress = itemView.findViewById(R.id.tv_address);
                tvAbnormalDesc = itemView.findViewById(R.id.tv_abnormal_desc);
                ivSelect = itemView.findViewById(R.id.iv_select);
                rlSelect = itemView.findViewById(R.id.rl_select);
                ivException = itemView.findViewById(R.id.iv_exception);
            }
        }
    }

    /**
     * Opens the detail screen for the tapped row and passes its id under "order_id".
     */
    public void onItemClick(int position) {
        Intent intent = new Intent(mActivity, OrderDetailNorActivity.class);
        intent.putExtra("order_id", orders.get(position).getOrder_id());
        startActivity(intent);
    }

    public void onSelect(int position) {
        // Flips 0 to 1 and any other value to 0, then rebinds every row and recomputes the
        // summary.
        orders.get(position).setIsSelected((orders.get(position).getIsSelected() == 0) ? 1 : 0);
        adapter.notifyDataSetChanged();
        changeSelect();
    }

    /**
     * Counts the selected orders. Any unselected order sets allSelect to 0, and so does an empty
     * list, so the box is checked only when the list is non-empty and fully selected. E.g. 3
     * orders with 2 selected leave it unchecked and show （已勾选：2单）.
     */
    private void changeSelect() {
        allSelect = 1;
        int select = 0;
        for (Order order : orders) {
            if (order.getIsSelected() == 1) {
                select++;
            } else {
                allSelect = 0;
            }
        }
        if (orders.size() == 0) {
            allSelect = 0;
        }

        if (allSelect == 0 || select == 0) {
            cbAllSelect.setChecked(false);
            isSelectAll = false;
        } else {
            cbAllSelect.setChecked(true);
            isSelectAll = true;
        }

        tvNum.setText("（已勾选：" + String.valueOf(select) + "单）");
    }

    @Override
    protected void fetchData() {

    }
}
