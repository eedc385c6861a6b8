/*
 * Shows one merchant's orders so a courier can collect them. onResume calls onRefresh, which
 * fetches the merchant's stations and orders, rebuilds the station tags with a leading "all" tag
 * and fills the order list. Tapping a station tag filters the full order list into the shown list.
 * Selection lives on each CampusOrder's isSelected flag, and changeSelect recounts it after every
 * change so the select-all checkbox, isSelectAll and the count label stay in step. Confirm posts
 * the selected shown orders' ids as one comma-joined string, then refreshes.
 */
package com.evsatro.campus.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.campus.adapters.MerchantOrderAdapter;
import com.evsatro.campus.model.CampusMerchant;
import com.evsatro.campus.model.CampusOrder;
import com.evsatro.campus.model.Station;
import com.evsatro.campus.views.MarkStationDialog;
import com.evsatro.http.JSONCallBack;
import com.evsatro.listener.IRecyclerViewItemClick;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.evsatro.views.FlowLayout.FlowLayout;
import com.evsatro.views.FlowLayout.TagAdapter;
import com.evsatro.views.FlowLayout.TagFlowLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Serves as the listener for button clicks, pull-to-refresh, row taps, row sub-view clicks from
 * the adapter and the mark-station dialog's success callback.
 */
public class MerchantActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, IRecyclerViewItemClick, MerchantOrderAdapter.OnClickViews, MarkStationDialog.IMark {

    private ImageButton btnBack;
    private TextView tvTitle;
    private TagFlowLayout flowLayout;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private CheckBox cbAllSelect;
    private TextView tvNum;
    private Button btnConfirm;
    private LinearLayout llNoOrder;
    private LinearLayout llSelectAll;

    private CampusMerchant campusMerchant;
    /**
     * Holds every order from the last fetch; campusOrdersShow holds the subset for the selected
     * station tag and is the list the adapter renders, so positions passed by adapter callbacks
     * index into campusOrdersShow.
     */
    private List<CampusOrder> campusOrdersAll = new ArrayList<>();
    private List<CampusOrder> campusOrdersShow = new ArrayList<>();
    private List<Station> stations = new ArrayList<>();
    private MerchantOrderAdapter adapter;
    private TagAdapter tagAdapter;
    private MarkStationDialog dialog;

    /**
     * Mirrors the select-all checkbox; only changeSelect sets it, and the select-all row reads it
     * to decide between selecting and clearing.
     */
    private boolean isSelectAll = false;
    /**
     * Scratch flag that changeSelect resets to 1 on each call; 0 means some countable shown order
     * is unselected or nothing is shown.
     */
    private int allSelect = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_merchant);

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        flowLayout = (TagFlowLayout) findViewById(R.id.flow_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        mRefreshLayout.measure(0, 0);
        cbAllSelect = (CheckBox) findViewById(R.id.cb_all_select);
        tvNum = (TextView) findViewById(R.id.tv_num);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        llNoOrder = (LinearLayout) findViewById(R.id.ll_no_order);
        // Tapping the empty-state view retries the fetch.
        llNoOrder.setOnClickListener(view -> onRefresh());
        llSelectAll = (LinearLayout) findViewById(R.id.ll_select_all);
        // The select-all row toggles on isSelectAll. Selecting marks only orders that have a kep
        // with a non-empty name and an abnormal_status other than "1", the same orders
        // changeSelect counts; clearing resets every shown order.
        llSelectAll.setOnClickListener(view -> {
            if (!isSelectAll) {
                for (CampusOrder campusOrder : campusOrdersShow) {
                    if (campusOrder.getKep() != null && !TextUtils.isEmpty(campusOrder.getKep().getKep_name())
                            && !campusOrder.getAbnormal_status().equals("1")) {
                        campusOrder.setIsSelected(1);
                    }
                }
            } else {
                for (CampusOrder campusOrder : campusOrdersShow) {
                    campusOrder.setIsSelected(0);
                }
            }
            adapter.notifyDataSetChanged();
            // Recompute the checkbox state and the count after the flags change.
            changeSelect();
        });
    }

    @Override
    protected void initVariables() {
        // Uses mRecyclerView and flowLayout, so initView must already have found the views.
        campusMerchant = getIntent().getParcelableExtra("campusMerchant");
        // The adapter is given campusOrdersShow itself, so that list is cleared and refilled in
        // place rather than replaced.
        adapter = new MerchantOrderAdapter(campusOrdersShow);
        adapter.setIRecyclerViewItemClick(this);
        adapter.setClickViewsListener(this);
        mRecyclerView.setAdapter(adapter);
        tagAdapter = new TagAdapter<Station>(stations) {
            @Override
            public View getView(FlowLayout parent, int position, Station station) {
                TextView tv = (TextView) LayoutInflater.from(MerchantActivity.this).inflate(R.layout.tv_selector, flowLayout, false);
                tv.setText(station.getStation_name());
                return tv;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                // Positions follow the stations list, which after a fetch with stations starts
                // with the added "all" entry.
                String stationId = stations.get(position).getStation_id();
                campusOrdersShow.clear();
                // "-1" is the "all" entry prepended to the station list
                if (stationId.equals("-1")) {
                    campusOrdersShow.addAll(campusOrdersAll);
                } else {
                    for (CampusOrder campusOrder : campusOrdersAll) {
                        if (campusOrder.getStation_id().equals(stationId)) {
                            campusOrdersShow.add(campusOrder);
                        }
                    }
                }
                // Changing station clears the selections on the newly shown orders, so the count
                // covers only this view.
                for (CampusOrder order : campusOrdersShow) {
                    order.setIsSelected(0);
                }
                adapter.notifyDataSetChanged();
                changeSelect();
            }
        };
        // Allows only one tag at a time, so the tag row works as a single-choice station picker.
        flowLayout.setMaxSelectCount(1);
        flowLayout.setAdapter(tagAdapter);
        // campusMerchant comes from the intent extra and must be present; it is read here and on
        // every fetch.
        tvTitle.setText(campusMerchant.getMerchant_name());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches each time the screen comes to the foreground, including the first time it is
        // shown.
        onRefresh();
    }

    @Override
    protected void fetchData() {

    }

    /**
     * GETs the merchant's stations and orders. Both callbacks stop the spinner that onRefresh
     * started. On success, stations, campusOrdersAll and campusOrdersShow are replaced wholesale,
     * so earlier selections are lost. A non-200 code shows the server message and leaves the lists
     * unchanged.
     */
    private void getMerchantOrders() {
        OkHttpUtils.get()
                .url("https://api.delivery-service.example/courier/transfer/getMerchantOrders")
                .headers(CommonUtils.getHeader())
                .tag(MerchantActivity.class)
                .addParams("merchant_id", campusMerchant.getMerchant_id())
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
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
                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));
                        } else {
                            JSONObject data = response.getJSONObject("data");
                            stations.clear();
                            stations.addAll(JSON.parseArray(data.getString("stations"), Station.class));
                            // Adds the "all" tag only when there is at least one station, and
                            // selecting index 0 makes it the active tag; with no stations the tag
                            // row is just emptied.
                            if (stations.size() > 0) {
                                stations.add(0, new Station("-1", "全部"));
                                tagAdapter.notifyDataChanged();
                                tagAdapter.setSelectedList(new int[]{0});
                            } else {
                                tagAdapter.notifyDataChanged();
                            }
                            campusOrdersAll.clear();
                            campusOrdersShow.clear();
                            campusOrdersAll.addAll(JSON.parseArray(data.getString("orders"), CampusOrder.class));
                            // After a refresh every order is shown, matching the preselected "all"
                            // tag.
                            campusOrdersShow.addAll(campusOrdersAll);
                            adapter.notifyDataSetChanged();
                            // The empty state depends on the merchant's full order list, not on
                            // the station filter.
                            if (campusOrdersAll.size() == 0) {
                                llNoOrder.setVisibility(View.VISIBLE);
                            } else {
                                llNoOrder.setVisibility(View.GONE);
                            }
                            changeSelect();
                        }
                    }
                });
    }

    /**
     * Recounts selection over the shown orders, skipping any with abnormal_status "1" or without a
     * named kep. Example: A selected, B unselected and C abnormal give num 1 and allSelect 0, so
     * the box is unchecked and the label shows 1. The box is checked only when at least one
     * countable order exists and all such orders are selected.
     */
    private void changeSelect() {
        allSelect = 1;
        int num = 0;
        for (CampusOrder campusOrder : campusOrdersShow) {
            if (campusOrder.getAbnormal_status().equals("1") || campusOrder.getKep() == null || TextUtils.isEmpty(campusOrder.getKep().getKep_name())) {
                continue;
            }
            if (campusOrder.getIsSelected() == 1) {
                num++;
            } else {
                allSelect = 0;
            }
        }
        if (campusOrdersShow.size() == 0) {
            allSelect = 0;
        }
        if (allSelect == 0 || num == 0) {
            cbAllSelect.setChecked(false);
            isSelectAll = false;
        } else {
            cbAllSelect.setChecked(true);
            isSelectAll = true;
        }
        tvNum.setText("（已勾选：" + String.valueOf(num) + "单）");
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        // position indexes campusOrdersShow, the list the adapter was built on.
        intent.putExtra("order_id", campusOrdersShow.get(position).getOrder_id());
        startActivity(intent);
    }

    @Override
    public void onMarkStation(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("order_id", campusOrdersShow.get(position).getOrder_id());
        // Keeps a reference to the dialog so onMarkSuccessfully can dismiss it.
        dialog = MarkStationDialog.newInstance(bundle);
        dialog.setIMark(this);
        dialog.show(getSupportFragmentManager(), "MarkStationDialog");
    }

    @Override
    public void onMarkSuccessfully() {
        // Refetching after a successful mark resets the station filter and all selections.
        dialog.dismiss();
        onRefresh();
    }

    @Override
    public void onSelect(int position) {
        // Flips the tapped shown order between 0 and 1; changeSelect then recounts.
        campusOrdersShow.get(position).setIsSelected(campusOrdersShow.get(position).getIsSelected() == 0 ? 1 : 0);
        adapter.notifyDataSetChanged();
        changeSelect();
    }

    @Override
    public void onRefresh() {
        // Shows the spinner even when the refresh comes from onResume or a retry tap; both fetch
        // callbacks clear it.
        mRefreshLayout.setRefreshing(true);
        getMerchantOrders();
    }

    /**
     * Posts the ids of the selected shown orders. The first loop only checks that at least one is
     * selected, which also guarantees that ids ends with a comma for deleteCharAt to remove.
     * Example: selected orders 11 and 12 build "11,12," and send "11,12".
     */
    private void confirm() {
        int num = 0;
        for (CampusOrder campusOrder : campusOrdersShow) {
            if (campusOrder.getIsSelected() == 1) {
                num = 1;
            }
        }
        if (num == 0) {
            CommonUtils.toast("请选择订单");
            return;
        }
        // Both callbacks dismiss this progress dialog.
        showProgressDialog();
        StringBuilder ids = new StringBuilder();
        for (CampusOrder order : campusOrdersShow) {
            if (order.getIsSelected() == 1) {
                ids.append(order.getOrder_id()).append(",");
            }
        }
        ids.deleteCharAt(ids.length() - 1);
        String orderIds = ids.toString();
        OkHttpUtils.post()
                .url("https://api.delivery-service.example/courier/transfer/collectMerchantOrders")
                .headers(CommonUtils.getHeader())
                .tag(MerchantActivity.class)
                .addParams("order_ids", orderIds)
                .build()
                .execute(new JSONCallBack() {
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
                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));
                        } else {
                            // On success, a non-cancelable dialog offers to finish this screen or
                            // to open CampusMainActivity with tab extras. The list is refetched at
                            // once either way.
                            new AlertDialog.Builder(MerchantActivity.this)
                                    .setTitle("提示")
                                    .setMessage("收单成功")
                                    .setCancelable(false)
                                    .setNegativeButton("继续收单", (di, i) -> {
                                        di.dismiss();
                                        finish();
                                    })
                                    .setPositiveButton("查看已收订单", (di, i) -> {
                                        di.dismiss();
                                        Intent intent = new Intent(MerchantActivity.this, CampusMainActivity.class);
                                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing
                                        // CampusMainActivity in the task to the top and closes the
                                        // activities above it, this one included.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("top", 0);
                                        intent.putExtra("tab", 1);
                                        startActivity(intent);
                                    })
                                    .show();
                            onRefresh();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_confirm:
                confirm();
                break;
        }
    }
}
