/*
 * Shows the orders of one basket, passed in through the intent as "basket", and lets the courier
 * pick some of them and collect them in one request. fetchData loads the list from the server on
 * every resume, pull-to-refresh or tap on the empty view, and swaps it into the adapter. Every
 * change to the selection goes through changeSelect, which recomputes the allSelect flag, the
 * select-all box and the count label from transOrders. collectOrders posts the chosen order ids
 * and then reloads the list. Both requests carry the activity class as a tag, and onDestroy
 * cancels them.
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
import com.evsatro.transit.model.Basket;
import com.evsatro.transit.model.TransOrder;
import com.evsatro.transit.views.ReceiveSuccessDialog;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.evsatro.views.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * @Description: 接收订单（篮子）
 */

public class ReceiveOrderBasketActivity extends AppCompatActivity implements View.OnClickListener, IRecyclerViewItemClick, ReceiveOrderAdapter.OnClickViews, SwipeRefreshLayout.OnRefreshListener {
    private ImageButton btnBack;
    private TextView tvTitle;
    private RecyclerView mRecyclerView;
    private ReceiveOrderAdapter adapter;
    private ImageView ivAllSelect;
    private RelativeLayout rlAllSelect;
    private TextView tvAllSelect;
    private TextView tvSelectNum;
    private TextView tvConfirm;
    private List<TransOrder> transOrders = new ArrayList<>();
    /**
     * Set to 1 only while every selectable order is selected. changeSelect recomputes it after
     * each load or change, and the select-all click reads it to choose between selecting and
     * clearing.
     */
    private int allSelect = 1;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private Basket basket;
    private LinearLayout llNoOrder;
    private LinearLayout llBottomBar;
    /**
     * Created on first use by showProgressDialog and then reused, so dismissProgressDialog does
     * nothing if no collect request has run yet.
     */
    private ProgressDialog loadingDialog;

    private void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.loading_dialog);
            // A tap outside the dialog does not close it, so it stays up until the collect request
            // returns.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    private void dismissProgressDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_order);
        // initView and both requests dereference basket, so the starting intent must carry this
        // extra.
        basket = getIntent().getParcelableExtra("basket");

        // initView must run first, because initVariables attaches the adapter to mRecyclerView,
        // which initView looks up.
        initView();
        initVariables();
    }

    private void initView() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(basket.getKep_name());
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
        // The empty or error view is clickable and reloads the list, so it works as a retry
        // button.
        llNoOrder.setOnClickListener(this);
        llBottomBar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
    }

    private void initVariables() {
        adapter = new ReceiveOrderAdapter();
        adapter.setClickViewsListener(this);
        adapter.setIRecyclerViewItemClick(this);
        // The adapter starts with the empty initial list. fetchData replaces transOrders with a
        // new list and passes it to the adapter again.
        adapter.setDatas(transOrders);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume, including the return from OrderDetailActivity. Any
        // selection made before leaving is replaced by the fetched objects.
        fetchData();
        MobclickAgent.onPageStart("ReceiveOrderBasketActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReceiveOrderBasketActivity"); //（仅有Activity的应用，在onPause 方法执行onPageEnd）
        MobclickAgent.onPause(this);   //统计时长
    }

    private void fetchData() {
        // The layout is measured before setRefreshing(true), so the spinner can appear even on the
        // first load, before the layout has been laid out.
        refreshLayout.measure(0, 0);
        refreshLayout.setRefreshing(true);
        GetBuilder getBuilder = OkHttpUtils.get().url("https://api.transit.example/api/courierOrder/getKepOrders");
        getBuilder
                .headers(CommonUtils.getHeader())
                .addParams("kep_id", basket.getKep_id())
                .tag(ReceiveOrderBasketActivity.class)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                        refreshLayout.setRefreshing(false);
                        // On a network failure the clickable empty view replaces the list, and the
                        // bottom bar is hidden so nothing can be confirmed.
                        llNoOrder.setVisibility(View.VISIBLE);
                        llBottomBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject responseObject = (JSONObject) JSON.parse(response);
                            // The spinner stops before the code is checked, so it stops on both
                            // the success path and the error-code path.
                            refreshLayout.setRefreshing(false);

                            if (responseObject.getIntValue("code") == 200) {
                                // Selection flags come from the newly parsed objects, so earlier
                                // picks are not carried over.
                                transOrders = JSON.parseArray(responseObject.getString("data"), TransOrder.class);
                                adapter.setDatas(transOrders);
                                adapter.notifyDataSetChanged();
                                if (transOrders.size() == 0) {
                                    llBottomBar.setVisibility(View.GONE);
                                    llNoOrder.setVisibility(View.VISIBLE);
                                } else {
                                    llBottomBar.setVisibility(View.VISIBLE);
                                    llNoOrder.setVisibility(View.GONE);
                                }
                                // This refreshes the select-all box and the count for the new
                                // list.
                                changeSelect();
                            } else {
                                // A non-200 code shows the server's message and treats the basket
                                // as having no orders.
                                CommonUtils.toast(responseObject.getString("message"));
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
     * allSelect ends as 1 only when the list holds at least one order with status "0" or "2" and
     * every such order is selected. The count includes selected orders of any status. For example,
     * statuses "0", "2", "1" with flags 1, 1, 0 give allSelect 1 and a count of 2. A list holding
     * only status "1" orders gives allSelect 0.
     */
    private void changeSelect() {
        allSelect = 1;
        int selectNum = 0;
        boolean needCheck = false;
        for (TransOrder transOrder : transOrders) {
            if(transOrder.getAbnormal_status().equals("0") || transOrder.getAbnormal_status().equals("2")){
                if (transOrder.getIsSelected() == 0) {
                    allSelect = 0;
                }
            }
            if (transOrder.getIsSelected() == 1) {
                selectNum++;
            }

            if(transOrder.getAbnormal_status().equals("0") || transOrder.getAbnormal_status().equals("2")){
                needCheck = true;
            }
        }

        // With no order of status "0" or "2", the select-all box stays unchecked.
        if(!needCheck){
            allSelect = 0;
        }

        if(transOrders.size() == 0){
            allSelect = 0;
        }

        // The grey outline marks the box unchecked and the blue fill marks it checked.
        if (allSelect == 0) {
            ivAllSelect.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_3dp_stroke_grey));
        } else {
            ivAllSelect.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_3dp_blue));
        }
        tvSelectNum.setText("（已勾选：" + String.valueOf(selectNum) + "单）");
    }

    /**
     * Joins the selected order ids, each with a leading comma, then drops the first comma. For
     * example, ids 5 and 9 become ",5,9" and then "5,9". If nothing is selected it shows a toast
     * and sends no request.
     */
    private void collectOrders() {
        StringBuilder stringBuilder = new StringBuilder();
        for (TransOrder transOrder : transOrders) {
            if (transOrder.getIsSelected() == 1) {
                stringBuilder.append(",");
                stringBuilder.append(transOrder.getOrder_id());
            }
        }

        if(stringBuilder.toString().isEmpty()){
            CommonUtils.toast("请选择订单");
            return;
        }

        // The builder cannot be empty here, so index 0 is always the leading comma.
        stringBuilder.deleteCharAt(0);
        String orderId = stringBuilder.toString();
        showProgressDialog();
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://api.transit.example/api/courierOrder/collectKepOrders");
        postFormBuilder
                .headers(CommonUtils.getHeader())
                .addParams("kep_id", basket.getKep_id())
                .addParams("order_ids", orderId)
                .tag(ReceiveOrderBasketActivity.class)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The dialog is dismissed first, so it closes on every response path.
                        dismissProgressDialog();
                        try {
                            JSONObject responseObject = (JSONObject) JSON.parse(response);
                            if (responseObject.getIntValue("code") == 200) {
                                ReceiveSuccessDialog receiveSuccessDialog = new ReceiveSuccessDialog();
                                receiveSuccessDialog.show(getSupportFragmentManager(), "ReceiveSuccessDialog");
                                // The list is reloaded so the collected orders drop out, based on
                                // the server's current state.
                                fetchData();
                            } else {
                                CommonUtils.toast(responseObject.getString("message"));
                                // On a rejected request the list is still reloaded to show the
                                // server's state.
                                fetchData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse failure the list is not reloaded and keeps its current
                            // selection.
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
                fetchData();
                break;
            case R.id.rl_all_select:
            case R.id.tv_all_select:
                // When not all are selected, every order except status "1" is selected. Otherwise
                // every order is cleared, status "1" included.
                if (allSelect == 0) {
                    for (TransOrder transOrder : transOrders) {
                        if(transOrder.getAbnormal_status().equals("1")){
                            continue;
                        }
                        transOrder.setIsSelected(1);
                    }
                } else {
                    for (TransOrder transOrder : transOrders) {
                        transOrder.setIsSelected(0);
                    }
                }
                // The adapter is notified first so the rows redraw, then changeSelect updates the
                // header from the changed flags.
                adapter.notifyDataSetChanged();
                changeSelect();
                break;
            case R.id.tv_confirm:
                // An empty selection is caught inside collectOrders, so confirm needs no check
                // here.
                collectOrders();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh runs the same load as onResume.
        fetchData();
    }

    @Override
    public void onItemClick(int position) {
        // Opens the order's detail screen. Coming back triggers onResume, which reloads the list.
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("order_id", transOrders.get(position).getOrder_id());
        startActivity(intent);
    }

    @Override
    public void onSelect(int position) {
        // Flips the flag of the order at this position without checking its status, then redraws
        // and recounts.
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
        // Cancels pending list and collect requests, so their callbacks do not touch the views of
        // a finished activity.
        OkHttpUtils.getInstance().cancelTag(ReceiveOrderBasketActivity.class);
        dismissProgressDialog();
    }
}
