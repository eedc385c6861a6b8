/*
 * Lists the orders the courier has collected and lets the user tick any subset and mark them
 * delivered in one batch request. getOrders fills the shared orders list, which the adapter, the
 * select-all row, onSelect and confirm all read. Each order keeps its own isSelected flag (1
 * ticked, 0 not), and every change to it goes through changeSelect, which recomputes the
 * select-all checkbox, the isSelectAll flag and the ticked-count label. confirm joins the ticked
 * order ids with commas, posts them, and on success reloads the list through onRefresh. Both
 * requests are tagged with this class.
 */
package com.evsatro.normalMode.activities;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.JSONCallBack;
import com.evsatro.model.Order;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import kale.ui.view.dialog.EasyDialog;

import okhttp3.Call;

/**
 * 已收订单
 */

public class ReceivedGetOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private RecyclerView mRecyclerView;
    private Adapter adapter;
    private SwipeRefreshLayout mRefreshLayout;
    private LinearLayout llNoOrder;
    private CheckBox cbAllSelect;
    private TextView tvNum;
    private Button btnConfirm;
    private LinearLayout llSelectAll;

    /**
     * Mirrors the select-all checkbox; only changeSelect writes it, and the select-all row reads
     * it to decide whether to tick or clear every order.
     */
    private boolean isSelectAll = false;
    /**
     * Single backing list for the adapter; selection lives in each Order, so it survives rebinding
     * but is rebuilt from the server data on every reload.
     */
    private List<Order> orders = new ArrayList<>();
    /**
     * 1 only when the list is non-empty and every order is ticked, else 0; recomputed from scratch
     * on each changeSelect call.
     */
    private int allSelect = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_received_get_order);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> finish());
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        mRefreshLayout.measure(0, 0);
        llNoOrder = (LinearLayout) findViewById(R.id.ll_no_order);
        // Tapping the empty-state view retries the load.
        llNoOrder.setOnClickListener(v -> onRefresh());
        cbAllSelect = (CheckBox) findViewById(R.id.cb_all_select);
        tvNum = (TextView) findViewById(R.id.tv_num);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(v -> confirm());
        llSelectAll = (LinearLayout) findViewById(R.id.ll_select_all);
        // Decides from isSelectAll rather than the checkbox; e.g. 3 orders with 2 ticked gives
        // isSelectAll false, so all 3 become 1 and changeSelect then checks the box and shows 3.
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
        tvTitle.setText("已收订单");
    }

    @Override
    protected void fetchData() {
        // Loading is just a refresh, which shows the spinner and calls getOrders.
        onRefresh();
    }

    @Override
    protected void initVariables() {
        // The adapter must exist before the select-all row or a load callback fires, as both call
        // adapter.notifyDataSetChanged.
        adapter = new Adapter();
        mRecyclerView.setAdapter(adapter);
    }

    private void getOrders() {
        OkHttpUtils
                .get()
                .url("https://api.courier.example/courier/order/listCollectOrders")
                .headers(CommonUtils.getHeader())
                .tag(ReceivedGetOrderActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The spinner is stopped on both the error and the response path, so it
                        // never stays on after a request ends.
                        mRefreshLayout.setRefreshing(false);
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        mRefreshLayout.setRefreshing(false);
                        if (object == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        if (object.getInteger("code") != 200)
                            CommonUtils.toast(object.getString("message"));
                        else {
                            // The adapter is told about the emptied list before the parsed orders
                            // are added and it is told again.
                            orders.clear();
                            adapter.notifyDataSetChanged();
                            // The "data" field is parsed as a JSON array of Order objects and
                            // appended to the just-cleared list.
                            orders.addAll(JSON.parseArray(object.getString("data"), Order.class));
                            adapter.notifyDataSetChanged();
                            // An empty result shows the empty-state view, which doubles as a retry
                            // button.
                            if (orders.size() == 0) {
                                llNoOrder.setVisibility(View.VISIBLE);
                            } else {
                                llNoOrder.setVisibility(View.GONE);
                            }
                            // Resyncs the checkbox and count with the new list; an empty list
                            // leaves the box unchecked and the label at 0.
                            changeSelect();
                        }
                    }
                });
    }

    //一键送达
    private void confirm() {
        // The batch request needs at least one ticked order, so the dialog is never shown with
        // nothing ticked.
        boolean isSelected = false;
        for (Order order : orders) {
            if (order.getIsSelected() == 1) isSelected = true;
        }
        if (!isSelected) {
            CommonUtils.toast("请选择订单");
            return;
        }
        new EasyDialog.Builder(this)
                .setTitle("送达订单")
                .setMessage("确认送达所选订单么？")
                .setPositiveButton("确认送达", (dialog, which) -> {
                    dialog.dismiss();
                    showProgressDialog();
                    // Ticked ids 12 and 15 build "12,15,"; the check above guarantees at least one
                    // id, so there is always a trailing comma for deleteCharAt to remove, giving
                    // "12,15".
                    StringBuilder builder = new StringBuilder();
                    for (Order order : orders) {
                        if (order.getIsSelected() == 1) {
                            builder.append(order.getOrder_id());
                            builder.append(",");
                        }
                    }
                    builder.deleteCharAt(builder.length() - 1);
                    String order_ids = builder.toString();

                    OkHttpUtils
                            .post()
                            .url("https://api.courier.example/courier/order/batchOverOrders")
                            .headers(CommonUtils.getHeader())
                            .tag(ReceivedGetOrderActivity.class)
                            .addParams("order_ids", order_ids)
                            .build()
                            .execute(new JSONCallBack() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    dismissProgressDialog();
                                    CommonUtils.toast("网络异常");
                                }

                                @Override
                                public void onResponse(JSONObject object, int id) {
                                    dismissProgressDialog();
                                    if (object == null) {
                                        CommonUtils.toast("网络异常");
                                    } else if (object.getIntValue("code") != 200)
                                        CommonUtils.toast(object.getString("message"));
                                    else {
                                        CommonUtils.toast("送达成功");
                                        // Reloading replaces the list with the server's current
                                        // orders and resets the selection display.
                                        onRefresh();
                                    }
                                }
                            });
                })
                .setNegativeButton("放弃", (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void onRefresh() {
        mRefreshLayout.setRefreshing(true);
        getOrders();
    }

    /**
     * Inner class that reads the activity's orders list directly, so every change to that list
     * must be followed by a notify call.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Adapter.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_received, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Adapter.ViewHolder holder, int position) {
            Order order = orders.get(position);
            // The order mark is hidden when empty, so the "-" fallback text is set only on a
            // hidden view.
            holder.tvOrderMark.setVisibility(TextUtils.isEmpty(order.getOrder_mark()) ? View.GONE : View.VISIBLE);
            holder.tvOrderMark.setText(TextUtils.isEmpty(order.getOrder_mark()) ? "-" : order.getOrder_mark());
            holder.tvOrderFrom.setVisibility(TextUtils.isEmpty(order.getOrder_from()) ? View.GONE : View.VISIBLE);
            holder.tvOrderFrom.setText(order.getOrder_from());
            holder.tvMerchantName.setText(order.getGet_name());
            // With no customer name only the phone is shown; otherwise name, three spaces, then
            // phone.
            holder.tvNameAndTel.setText(TextUtils.isEmpty(order.getCustomer_name()) ?
                    order.getCustomer_tel() : order.getCustomer_name() + "   " + order.getCustomer_tel());
            holder.tvAddress.setText(order.getCustomer_address());

            // The listeners capture the bound position; every selection change calls
            // notifyDataSetChanged, so rows rebind with current positions.
            holder.itemView.setOnClickListener(v -> onItemClick(position));
            holder.rlSelect.setOnClickListener(v -> onSelect(position));

            // The selection indicator's background is blue when the order is ticked and grey
            // otherwise.
            if (order.getIsSelected() == 1)
                holder.ivSelect.setBackgroundDrawable(RunFastApplication.getAppInstance().getResources().
                        getDrawable(R.drawable.bg_corner_25dp_blue));
            else
                holder.ivSelect.setBackgroundDrawable(RunFastApplication.getAppInstance().getResources().
                        getDrawable(R.drawable.bg_corner_25dp_grey));
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        /**
         * Caches the row's views once per inflated row so binding does no lookups.
         */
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
                tvOrderMark = (TextView) itemView.findViewById(R.id.tv_order_mark);
                tvOrderFrom = (TextView) itemView.findViewById(R.id.tv_order_from);
                tvMerchantName = (TextView) itemView.findViewById(R.id.tv_merchant_name);
                ll1 = (LinearLayout) itemView.findViewById(R.id.ll_1);
                tvNameAndTel = (TextView) itemView.findViewById(R.id.tv_name_and_tel);
                tvStationName = (TextView) itemView.findViewById(R.id.tv_station_name);
                tvKepName = (TextView) itemView.findViewById(R.id.tv_kep_name);
                tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
                tvAbnormalDesc = (TextView) itemView.findViewById(R.id.tv_abnormal_desc);
                ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
                rlSelect = (RelativeLayout) itemView.findViewById(R.id.rl_select);
                ivException = (ImageView) itemView.findViewById(R.id.iv_exception);
            }
        }
    }

    /**
     * Only order_id is passed, so the detail screen receives null for trade_no and status.
     */
    public void onItemClick(int position) {
        Intent intent = new Intent(this, OrderDetailNorActivity.class);
        intent.putExtra("order_id", orders.get(position).getOrder_id());
        startActivity(intent);
    }

    /**
     * Flips the flag: 0 becomes 1, and any other value becomes 0.
     */
    public void onSelect(int position) {
        orders.get(position).setIsSelected(orders.get(position).getIsSelected() == 0 ? 1 : 0);
        adapter.notifyDataSetChanged();
        changeSelect();
    }

    /**
     * E.g. 4 orders with 3 ticked: the unticked one sets allSelect to 0, count is 3, the box ends
     * unchecked and the label reads "（已勾选：3单）".
     */
    private void changeSelect() {
        allSelect = 1;
        int count = 0;
        for (Order order : orders) {
            if (order.getIsSelected() == 1)
                count++;
            else
                allSelect = 0;
        }
        // For an empty list the loop never runs and allSelect would stay 1, so it is forced to 0
        // here.
        if (orders.size() == 0) allSelect = 0;

        if (allSelect != 1 || count == 0) {
            cbAllSelect.setChecked(false);
            isSelectAll = false;
        } else {
            cbAllSelect.setChecked(true);
            isSelectAll = true;
        }
        tvNum.setText("（已勾选：" + String.valueOf(count) + "单）");
    }
}
