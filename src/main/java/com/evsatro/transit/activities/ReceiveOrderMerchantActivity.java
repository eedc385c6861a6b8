/*
 * Shows one merchant's pending orders in a pull-to-refresh list, lets the courier tick orders
 * singly or all at once, and posts the ticked order ids to collect them. Each order carries its
 * own isSelected flag, and the activity and the adapter share the same list objects through it.
 * fetchData runs from onResume, from a swipe and from a tap on the empty view. It replaces the
 * list, hands it to the adapter and calls changeSelect, which recomputes the select-all box and
 * the ticked count. Confirm builds a comma-joined id string, posts it and then refetches. Every
 * request is tagged with this class, so onDestroy can cancel them together.
 */
package com.evsatro.transit.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.listener.IRecyclerViewItemClick;
import com.evsatro.transit.adapters.ReceiveOrderAdapter;
import com.evsatro.transit.model.TransMerchant;
import com.evsatro.transit.model.TransOrder;
import com.evsatro.transit.views.ReceiveSuccessDialog;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.evsatro.views.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The activity is its own listener for view clicks, adapter row and checkbox callbacks, and swipe
 * refresh, so all of those events come back to the methods below.
 */
public class ReceiveOrderMerchantActivity extends AppCompatActivity implements View.OnClickListener, IRecyclerViewItemClick,
        ReceiveOrderAdapter.OnClickViews, SwipeRefreshLayout.OnRefreshListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoOrder;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout llBottomBar;
    private ImageView ivAllSelect;
    private RelativeLayout rlAllSelect;
    private TextView tvAllSelect;
    private TextView tvSelectNum;
    private TextView tvConfirm;
    private ReceiveOrderAdapter adapter;
    /**
     * Each successful fetch reassigns this field to a newly parsed list, so the adapter must be
     * handed the new reference through setDatas every time, not just notified.
     */
    private List<TransOrder> transOrders = new ArrayList<>();
    /**
     * Written only by changeSelect and read by the select-all handler to decide whether a tap
     * ticks or unticks. It is 1 only when at least one order has abnormal status "0" or "2" and
     * every such order is ticked.
     */
    private int allSelect = 1;// 1  是已经全部选择了  0  是还没有全部选择

    /**
     * Read from the "transMerchant" intent extra. initView and both requests dereference it, so
     * the activity must be started with that extra set.
     */
    private TransMerchant transMerchant;

    private ProgressDialog loadingDialog;

    /**
     * The dialog is created once and reused. Touches outside it don't dismiss it while the collect
     * request is running.
     */
    private void showProgressDialog() {
        if (loadingDialog == null) {  //显示进度框
            loadingDialog = new LoadingDialog(this, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    //关闭进度框.
    private void dismissProgressDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_order);
        transMerchant = (TransMerchant) getIntent().getParcelableExtra("transMerchant");
        // initView must run first because initVariables attaches the adapter to mRecyclerView,
        // which initView looks up.
        initView();
        initVariables();
    }

    private void initView() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(transMerchant.getMerchant_name());
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ivAllSelect = (ImageView) findViewById(R.id.iv_all_select);
        rlAllSelect = (RelativeLayout) findViewById(R.id.rl_all_select);
        rlAllSelect.setOnClickListener(this);
        tvAllSelect = (TextView) findViewById(R.id.tv_all_select);
        tvAllSelect.setOnClickListener(this);
        tvSelectNum = (TextView) findViewById(R.id.tv_select_num);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        llNoOrder = (LinearLayout) findViewById(R.id.ll_no_order);
        llNoOrder.setOnClickListener(this);
        llBottomBar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
    }

    private void initVariables() {
        adapter = new ReceiveOrderAdapter();
        adapter.setClickViewsListener(this);
        adapter.setIRecyclerViewItemClick(this);
        // The adapter starts on the empty list. Real rows arrive only when onResume triggers
        // fetchData.
        adapter.setDatas(transOrders);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the fetch runs on every resume, coming back from OrderDetailActivity reloads the
        // list and drops local ticks in favour of the isSelected values the server sends.
        fetchData();
        MobclickAgent.onPageStart("ReceiveOrderMerchantActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReceiveOrderMerchantActivity");
        MobclickAgent.onPause(this);
    }

    private void fetchData() {
        refreshLayout.measure(0, 0);
        refreshLayout.setRefreshing(true);
        OkHttpUtils
                .get()
                .url("https://api.courier.example/api/courierOrder/getMerchantOrders")
                .headers(CommonUtils.getHeader())
                .addParams("merchant_id", transMerchant.getMerchant_id())
                .addParams("station_id", "0")
                .tag(ReceiveOrderMerchantActivity.class)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                        refreshLayout.setRefreshing(false);
                        // On failure the empty view is shown and the bottom bar is hidden. The
                        // empty view is clickable and calls fetchData, so tapping it retries.
                        llNoOrder.setVisibility(View.VISIBLE);
                        llBottomBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Malformed JSON throws JSONException, which the catch below handles
                            // the same way as a network error.
                            JSONObject jsonObject = (JSONObject) JSON.parse(response);
                            refreshLayout.setRefreshing(false);
                            if (jsonObject.getIntValue("code") == 200) {
                                transOrders = JSON.parseArray(jsonObject.getString("data"), TransOrder.class);
                                adapter.setDatas(transOrders);
                                adapter.notifyDataSetChanged();
                                if (transOrders.size() == 0) {
                                    llNoOrder.setVisibility(View.VISIBLE);
                                    llBottomBar.setVisibility(View.GONE);
                                } else {
                                    llNoOrder.setVisibility(View.GONE);
                                    llBottomBar.setVisibility(View.VISIBLE);
                                }
                                // This must run after the list is replaced, otherwise the
                                // select-all box and count would still describe the old orders.
                                changeSelect();
                            } else {
                                // On a non-200 code the previous transOrders is kept but hidden
                                // behind the empty view.
                                CommonUtils.toast(jsonObject.getString("message"));
                                llNoOrder.setVisibility(View.VISIBLE);
                                llBottomBar.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.toast("网络异常");
                            refreshLayout.setRefreshing(false);
                            llNoOrder.setVisibility(View.VISIBLE);
                            llBottomBar.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Example: orders with status "0" ticked, "2" unticked and "1" ticked give allSelect 0,
     * because the "2" order is unticked, and a count of 2. The count includes ticked orders of
     * every status, while allSelect considers only "0" and "2".
     */
    private void changeSelect() {
        allSelect = 1;// 默认是已经选择完成了
        int selectNum = 0;
        boolean haveNonSelect = false;
        for (TransOrder transOrder : transOrders) {
            if (transOrder.getAbnormal_status().equals("0") || transOrder.getAbnormal_status().equals("2")) {
                if (transOrder.getIsSelected() == 0) {
                    allSelect = 0;
                }
            }
            if (transOrder.getIsSelected() == 1) {
                selectNum++;
            }
            if (transOrder.getAbnormal_status().equals("0") || transOrder.getAbnormal_status().equals("2")) {
                haveNonSelect = true;
            }
        }
        // haveNonSelect is true when any order has status "0" or "2". If every order has some
        // other status, the box stays unticked even when those orders are ticked.
        if (!haveNonSelect) {
            allSelect = 0;
        }
        if (transOrders.size() == 0) {
            allSelect = 0;
        }
        if (allSelect == 0) {
            ivAllSelect.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_3dp_stroke_grey));
        } else {
            ivAllSelect.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_3dp_blue));
        }
        tvSelectNum.setText("（已勾选：" + String.valueOf(selectNum) + "单）");
    }

    /**
     * Ids are joined with a leading comma that is removed afterwards. For example, ids 12 and 15
     * give ",12,15" and then "12,15". With nothing ticked, the method shows a toast and returns
     * without a request, so deleteCharAt never runs on an empty builder.
     */
    private void collectOrders() {
        StringBuilder sb = new StringBuilder();
        for (TransOrder transOrder : transOrders) {
            if (transOrder.getIsSelected() == 1) {
                sb.append(",")
                        .append(transOrder.getOrder_id());
            }
        }
        if (sb.toString().isEmpty()) {
            CommonUtils.toast("请选择订单");
            return;
        }
        sb.deleteCharAt(0);
        String order_ids = sb.toString();
        // Both callbacks dismiss the dialog, so every request ends with it closed.
        showProgressDialog();
        OkHttpUtils
                .post()
                .url("https://api.courier.example/api/courierOrder/collectMerchantOrders")
                .headers(CommonUtils.getHeader())
                .addParams("order_ids", order_ids)
                .addParams("merchant_id", transMerchant.getMerchant_id())
                .tag(ReceiveOrderMerchantActivity.class)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissProgressDialog();
                        try {
                            JSONObject jsonObject = (JSONObject) JSON.parse(response);
                            if (jsonObject.getIntValue("code") == 200) {
                                new ReceiveSuccessDialog().show(getSupportFragmentManager(), "ReceiveSuccessDialog");
                                // The list is reloaded after both success and a server error, so
                                // ticks and rows match the server again. A parse failure shows a
                                // toast but does not reload.
                                fetchData();
                            } else {
                                CommonUtils.toast(jsonObject.getString("message"));
                                fetchData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.toast("网络异常");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_no_order:
                // 暂无订单
                fetchData();
                break;
            case R.id.rl_all_select:
            case R.id.tv_all_select:
                // When allSelect is 0, every order whose status isn't "1" is ticked, which also
                // covers statuses other than "0" and "2". Otherwise every order is unticked,
                // including ones with status "1". For example, statuses "0" unticked and "1"
                // ticked: allSelect is 0, so the "0" order gets ticked and the "1" order stays
                // ticked.
                if (allSelect == 0) {
                    for (TransOrder transOrder : transOrders) {
                        if (!transOrder.getAbnormal_status().equals("1")) {
                            transOrder.setIsSelected(1);
                        }
                    }
                } else {
                    for (TransOrder transOrder : transOrders) {
                        transOrder.setIsSelected(0);
                    }
                }
                // The adapter redraws from the same objects, so updating the flags above is
                // enough, followed by recomputing the box and count.
                adapter.notifyDataSetChanged();
                changeSelect();
                break;
            case R.id.tv_confirm:
                collectOrders();
                break;
        }
    }

    @Override
    public void onRefresh() {
        fetchData();
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(ReceiveOrderMerchantActivity.this, OrderDetailActivity.class);
        // position indexes transOrders directly, which relies on the adapter having been given
        // this same list.
        intent.putExtra("order_id", transOrders.get(position).getOrder_id());
        startActivity(intent);
    }

    @Override
    public void onSelect(int position) {
        // This flips the flag whatever the order's abnormal status is, then refreshes the rows and
        // the select-all state.
        if (transOrders.get(position).getIsSelected() == 0) {
            transOrders.get(position).setIsSelected(1);
        } else {
            transOrders.get(position).setIsSelected(0);
        }
        adapter.notifyDataSetChanged();
        changeSelect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This cancels in-flight requests carrying this class's tag, so no further network work is
        // left pending for this screen.
        OkHttpUtils.getInstance().cancelTag(ReceiveOrderMerchantActivity.class);
        dismissProgressDialog();
    }
}
