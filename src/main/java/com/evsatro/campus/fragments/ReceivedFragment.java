/*
 * Shows the orders the courier has collected and lets them mark chosen ones as delivered, either
 * to a transfer station or to the customer's address. getCollectOrders fills the station tags and
 * campusOrdersAll, and copies every order into campusOrdersShow, which is the same list the
 * adapter draws. Picking a tag rebuilds campusOrdersShow from campusOrdersAll, and selection flags
 * are stored on the order objects themselves. After each selection change, changeSelect recomputes
 * the count label and the select-all checkbox. confirm asks for a target, sendOrder posts the
 * selected ids, and a success triggers a full reload.
 */
package com.evsatro.campus.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseFragment;
import com.evsatro.campus.activities.OrderDetailActivity;
import com.evsatro.campus.adapters.MerchantReceivedAdapter;
import com.evsatro.campus.model.CampusOrder;
import com.evsatro.campus.model.Station;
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

public class ReceivedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, IRecyclerViewItemClick, MerchantReceivedAdapter.OnClickViews {
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private CheckBox cbAllSelect;
    private TextView tvNum;
    private Button btnConfirm;
    private LinearLayout llNoOrder;
    private LinearLayout llSelectAll;
    private TagFlowLayout flowLayout;

    /**
     * Holds every order from the last successful fetch; the station filter reads from this list
     * and never changes it.
     */
    private List<CampusOrder> campusOrdersAll = new ArrayList<>();
    /**
     * Filtered view of campusOrdersAll and the same list object the adapter was built with, so it
     * is changed in place with clear/addAll and never reassigned.
     */
    private List<CampusOrder> campusOrdersShow = new ArrayList<>();
    private List<Station> stations = new ArrayList<>();
    private MerchantReceivedAdapter adapter;
    private TagAdapter tagAdapter;
    /**
     * Mirrors the checkbox state set by changeSelect, and decides whether a tap on the select-all
     * row selects or clears.
     */
    private boolean isSelectAll = false;
    /**
     * Set to 1 or 0 by changeSelect each time it runs; 0 means at least one eligible shown order
     * is unselected.
     */
    private int allSelect = 1;

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_campus_received, container, false);
        flowLayout = (TagFlowLayout) view.findViewById(R.id.flow_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        mRefreshLayout.measure(0, 0);
        cbAllSelect = (CheckBox) view.findViewById(R.id.cb_all_select);
        tvNum = (TextView) view.findViewById(R.id.tv_num);
        btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(view -> confirm());
        llNoOrder = (LinearLayout) view.findViewById(R.id.ll_no_order);
        llNoOrder.setOnClickListener(view -> onRefresh());
        llSelectAll = (LinearLayout) view.findViewById(R.id.ll_select_all);
        // Selecting marks only eligible orders, meaning those with a non-empty kep name and an
        // abnormal status other than "1", which is the same test changeSelect uses, so the
        // checkbox ends up checked. Clearing resets every shown order, eligible or not.
        llSelectAll.setOnClickListener(view -> {
            if (!isSelectAll) {
                //全选
                for (CampusOrder campusOrder : campusOrdersShow) {
                    if (campusOrder.getKep() != null && !TextUtils.isEmpty(campusOrder.getKep().getKep_name())
                            && !campusOrder.getAbnormal_status().equals("1"))
                        campusOrder.setIsSelected(1);
                }
            } else {
                //取消全选
                for (CampusOrder campusOrder : campusOrdersShow) {
                    campusOrder.setIsSelected(0);
                }
            }
            adapter.notifyDataSetChanged();
            // Must run after the flags change so the count and checkbox match the rows just
            // redrawn.
            changeSelect();
        });
    }

    @Override
    protected void initVariables() {
        adapter = new MerchantReceivedAdapter(campusOrdersShow);
        adapter.setIRecyclerViewItemClick(this);
        adapter.setClickViewsListener(this);
        mRecyclerView.setAdapter(adapter);
        tagAdapter = new TagAdapter<Station>(stations) {
            @Override
            public View getView(FlowLayout parent, int position, Station station) {
                TextView tv = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.tv_selector, flowLayout, false);
                tv.setText(station.getStation_name());
                return tv;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                String station_id = stations.get(position).getStation_id();
                campusOrdersShow.clear();
                if (station_id.equals("-1")) {
                    campusOrdersShow.addAll(campusOrdersAll);
                } else {
                    for (CampusOrder campusOrder : campusOrdersAll) {
                        // Keeps orders whose station id equals the tag's id; the comparison is
                        // exact string equality.
                        if (campusOrder.getStation_id().equals(station_id)) {
                            campusOrdersShow.add(campusOrder);
                        }
                    }
                }
                //重置复选框
                for (CampusOrder campusOrder : campusOrdersShow) {
                    campusOrder.setIsSelected(0);
                }
                adapter.notifyDataSetChanged();
                changeSelect();
            }
        };
        // Limits the tag row to one station at a time, so the filter is always a single station or
        // the "all" entry.
        flowLayout.setMaxSelectCount(1);
        flowLayout.setAdapter(tagAdapter);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeForFragmentManager) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeForFragmentManager);
        // Every time the fragment becomes visible, the orders are reloaded; fetchData stays empty
        // because loading depends on visibility.
        if (isVisibleToUser) {
            onRefresh();
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(mActivity, OrderDetailActivity.class);
        // The position indexes campusOrdersShow, which is the list the adapter displays, so a
        // filtered row opens the right order.
        intent.putExtra("order_id", campusOrdersShow.get(position).getOrder_id());
        startActivity(intent);
    }

    @Override
    public void onSelect(int position) {
        // Toggles the flag between 0 and 1 without checking eligibility; changeSelect counts only
        // eligible orders.
        campusOrdersShow.get(position).setIsSelected(campusOrdersShow.get(position).getIsSelected() == 0 ? 1 : 0);
        adapter.notifyDataSetChanged();
        changeSelect();
    }

    @Override
    public void onMarkStation(int position) {

    }

    @Override
    public void onRefresh() {
        // Starts the spinner by hand so a reload from visibility or from the empty view looks like
        // a pull; both request callbacks stop it.
        mRefreshLayout.setRefreshing(true);
        getCollectOrders();
    }

    @Override
    protected void fetchData() {

    }

    /**
     * GETs collected orders. On code 200, data.stations and data.orders are parsed as JSON arrays.
     * Any other code shows the server's message and leaves the lists untouched.
     */
    public void getCollectOrders() {
        OkHttpUtils.get().url("https://api.campus-courier.example/courier/transfer/getCollectOrders")
                .headers(CommonUtils.getHeader()).tag(ReceivedFragment.class).build()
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
                        } else {
                            if (response.getIntValue("code") != 200) {
                                CommonUtils.toast(response.getString("message"));
                            } else {
                                JSONObject dataObj = response.getJSONObject("data");
                                stations.clear();
                                stations.addAll(JSON.parseArray(dataObj.getString("stations"), Station.class));
                                // The "all" tag (id "-1") is added only when the server returned
                                // at least one station, and it is preselected so the tag row
                                // matches the unfiltered list built below. With no stations the
                                // tag row is empty.
                                if (stations.size() > 0) {
                                    stations.add(0, new Station("-1", "全部"));
                                    tagAdapter.notifyDataChanged();
                                    tagAdapter.setSelectedList(0);
                                } else {
                                    tagAdapter.notifyDataChanged();
                                }
                                campusOrdersAll.clear();
                                campusOrdersShow.clear();
                                campusOrdersAll.addAll(JSON.parseArray(dataObj.getString("orders"), CampusOrder.class));
                                // The shown list starts unfiltered, in line with tag 0 being
                                // selected above.
                                campusOrdersShow.addAll(campusOrdersAll);
                                adapter.notifyDataSetChanged();
                                // The empty view is shown only when the server returned no orders,
                                // and tapping it reloads.
                                if (campusOrdersAll.size() == 0) {
                                    llNoOrder.setVisibility(View.VISIBLE);
                                } else {
                                    llNoOrder.setVisibility(View.GONE);
                                }
                                changeSelect();
                            }
                        }
                    }
                });
    }

    /**
     * Requires at least one selected order in campusOrdersShow. This also guarantees sendOrder
     * builds a non-empty id string.
     */
    private void confirm() {
        //是否有订单勾选
        boolean isSelected = false;
        for (CampusOrder campusOrder : campusOrdersShow) {
            if (campusOrder.getIsSelected() == 1)
                isSelected = true;
        }
        if (!isSelected) {
            CommonUtils.toast("请选择订单");
            return;
        }
        // One-element arrays let the dialog lambdas write and read the choice. The default of 0
        // matches the item preselected in setSingleChoiceItems.
        final int[] selected = {0};
        // Indexes match the dialog options: 0 is the station endpoint and 1 is the
        // customer-address endpoint.
        final String[] urls = {"https://api.campus-courier.example/courier/transfer/sendMerchantStation",
                "https://api.campus-courier.example/courier/transfer/sendMerchantCustomer"};
        new AlertDialog.Builder(mActivity).setTitle("请选择送达目标")
                .setSingleChoiceItems(new String[]{"送达中转站", "送达顾客地址"}, 0, (dialogInterface, i) -> selected[0] = i)
                .setPositiveButton("确认送达", (dialogInterface, i) -> {
                    sendOrder(urls[selected[0]]);
                    dialogInterface.dismiss();
                }).show();
    }

    /**
     * Joins the selected ids with commas and then drops the trailing comma. For example, ids 12
     * and 15 give "12,15," and then "12,15". It relies on confirm having found at least one
     * selected order.
     */
    private void sendOrder(String url) {
        // Blocks the screen until the post finishes; both callbacks dismiss the dialog.
        showProgressDialog();
        StringBuilder orderIds = new StringBuilder();
        for (CampusOrder campusOrder : campusOrdersShow) {
            if (campusOrder.getIsSelected() == 1)
                orderIds.append(campusOrder.getOrder_id()).append(",");
        }
        orderIds.deleteCharAt(orderIds.length() - 1);
        OkHttpUtils.post().url(url)
                .headers(CommonUtils.getHeader()).tag(ReceivedFragment.class)
                .addParams("order_ids", orderIds.toString())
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
                        } else {
                            if (response.getIntValue("code") != 200) {
                                CommonUtils.toast(response.getString("message"));
                            } else {
                                CommonUtils.toast("送达成功");
                                // Reloads stations and orders, which resets the filter to the
                                // "all" tag when stations exist.
                                onRefresh();
                            }
                        }
                    }
                });
    }

    /**
     * Counts selected eligible orders (abnormal status not "1" and a non-empty kep name). Any
     * unselected eligible order sets allSelect to 0. Example: three shown orders, two eligible and
     * both selected, one abnormal, gives a count of 2 and a checked box. If no order is eligible,
     * the count is 0 and the box stays unchecked.
     */
    private void changeSelect() {
        allSelect = 1;
        int peopleNum = 0;
        for (CampusOrder campusOrder : campusOrdersShow) {
            if (!campusOrder.getAbnormal_status().equals("1") && campusOrder.getKep() != null && !TextUtils.isEmpty(campusOrder.getKep().getKep_name())) {
                if (campusOrder.getIsSelected() == 1) {
                    peopleNum++;
                } else {
                    allSelect = 0;
                }
            }
        }
        // An empty list would otherwise leave allSelect at 1.
        if (campusOrdersShow.size() == 0)
            allSelect = 0;
        if (allSelect != 0 && peopleNum != 0) {
            cbAllSelect.setChecked(true);
            isSelectAll = true;
        } else {
            cbAllSelect.setChecked(false);
            isSelectAll = false;
        }
        // The label shows only eligible selected orders, the same count the checkbox logic uses.
        tvNum.setText("（已勾选：" + String.valueOf(peopleNum) + "单）");
    }
}
