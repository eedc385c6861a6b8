/*
 * Shows the orders one courier holds at a station and lets the user tick some of them and accept
 * them all in a single request. A select-all toggle and a ticked-order counter are kept in step
 * with the list. Station and courier ids arrive as intent extras in onCreate. fetchData runs on
 * every onResume, on pull-to-refresh, on tapping the empty view, and after accepting or marking a
 * basket. Each fetch replaces transOrders, hands the new list to the adapter and calls
 * changeSelect. Ticks live in each TransOrder's isSelected flag: the select-all handler and
 * onSelect change that flag, then changeSelect recomputes allSelect and the counter.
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
import com.evsatro.transit.adapters.SortingOrderAdapter;
import com.evsatro.transit.model.TransOrder;
import com.evsatro.transit.views.MarkBasketDialog;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.evsatro.views.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SortingOrderStaffActivity extends AppCompatActivity implements View.OnClickListener, IRecyclerViewItemClick, SortingOrderAdapter.OnClickViews, MarkBasketDialog.IMark, SwipeRefreshLayout.OnRefreshListener{
    private String station_id;
    private String courier_id;
    private String courier_name;
    private ImageButton btnBack;
    private TextView tvTitle;
    private RecyclerView mRecyclerView;
    private ImageView ivAllSelect;
    private RelativeLayout rlAllSelect;
    private TextView tvSelectNum;
    private TextView tvConfirm;
    private SortingOrderAdapter adapter;
    /**
     * Replaced wholesale by each successful fetch. Positions passed back from the adapter index
     * into this list, so the adapter must always hold this same reference.
     */
    private List<TransOrder> transOrders = new ArrayList<>();
    /**
     * 1 means every selectable order is ticked, so the next select-all tap clears them all. 0
     * means the next tap ticks them. After the first fetch it is recomputed only by changeSelect.
     */
    private int allSelect = 1;
    private TextView tvAllSelect;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout llNoOrder;
    private LinearLayout llBottomBar;
    private ProgressDialog loadingDialog;
    /**
     * Kept so that onMark can dismiss the dialog opened by the most recent onMarkBasket.
     */
    private MarkBasketDialog dialog;

    //progress
    private void showProgressDialog(){
        // Created on first use and reused afterwards. Touching outside cannot cancel it, so it
        // stays up until dismissProgressDialog runs.
        if(loadingDialog==null){
            loadingDialog = new LoadingDialog(SortingOrderStaffActivity.this, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
        }

        loadingDialog.show();
    }

    private void dismissProgressDialog(){
        if(loadingDialog!=null)
            loadingDialog.dismiss();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorting_order_staff);
        // initView must run first, because initVariables writes into tvTitle and attaches the
        // adapter to mRecyclerView.
        initView();
        initVariables();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //get data
        fetchData();
        //umeng
        MobclickAgent.onPageStart("SortingOrderStaffActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //umeng
        MobclickAgent.onPageEnd("SortingOrderStaffActivity");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ivAllSelect = (ImageView) findViewById(R.id.iv_all_select);
        rlAllSelect = (RelativeLayout) findViewById(R.id.rl_all_select);
        tvSelectNum = (TextView) findViewById(R.id.tv_select_num);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        //recyclerview
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));

        //全选
        rlAllSelect.setOnClickListener(this);
        tvAllSelect = (TextView) findViewById(R.id.tv_all_select);
        tvAllSelect.setOnClickListener(this);

        //下拉刷新
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);

        //noOrder
        llNoOrder = (LinearLayout) findViewById(R.id.ll_no_order);
        llNoOrder.setOnClickListener(this);
        //bottom
        llBottomBar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
    }

    private void initVariables() {
        station_id = getIntent().getStringExtra("station_id");
        courier_id = getIntent().getStringExtra("courier_id");
        courier_name = getIntent().getStringExtra("courier_name");
        tvTitle.setText(courier_name);
        adapter = new SortingOrderAdapter();
        adapter.setClickViewsListener(this);
        adapter.setIRecyclerViewItemClick(this);
        // The adapter starts with the empty field list, so it has data to bind before the first
        // fetch completes.
        adapter.setDatas(transOrders);
        mRecyclerView.setAdapter(adapter);
    }

    private void fetchData(){
        // Measuring before setRefreshing(true) lets the spinner appear even when this runs before
        // the layout's first pass, as on the first onResume.
        refreshLayout.measure(0, 0);
        refreshLayout.setRefreshing(true);
        OkHttpUtils
                .get()
                .url("https://api.courier-app.example/api/courierOrder/getCourierOrders")
                .headers(CommonUtils.getHeader())
                .addParams("station_id", station_id)
                .addParams("courier_id", courier_id)
                .tag(SortingOrderStaffActivity.class)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                        refreshLayout.setRefreshing(false);

                        //控制显示
                        llNoOrder.setVisibility(View.VISIBLE);
                        llBottomBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resultObj = JSON.parseObject(response);
                            refreshLayout.setRefreshing(false);
                            if (resultObj.getIntValue("code") == 200) {
                                // The parsed list holds new objects, so ticks made before the
                                // fetch do not carry over. The adapter is given the new reference
                                // right away so that positions keep matching.
                                transOrders = JSON.parseArray(resultObj.getString("data"), TransOrder.class);
                                adapter.setDatas(transOrders);
                                adapter.notifyDataSetChanged();
                                // An empty result hides the bottom bar, so confirm and select-all
                                // cannot be reached with nothing listed.
                                if(transOrders.size()==0){
                                    llNoOrder.setVisibility(View.VISIBLE);
                                    llBottomBar.setVisibility(View.GONE);
                                }
                                else {
                                    llNoOrder.setVisibility(View.GONE);
                                    llBottomBar.setVisibility(View.VISIBLE);
                                }
                                //改变全选按钮状态
                                changeSelect();
                            } else {
                                CommonUtils.toast(resultObj.getString("message"));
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
     * 改变全选按钮状态
     */
    private void changeSelect(){
        // Starts from "all ticked" and drops to 0 as soon as any order with abnormal status "0" or
        // "2" and a non-empty kep name is unticked. The counter counts every ticked order whatever its status. Example:
        // statuses 0 ticked, 2 unticked and 1 ticked give allSelect 0 and a count of 2.
        allSelect = 1;
        int selectNum = 0;
        //遍历判定
        boolean allNotSelectable = true;
        for(TransOrder order: transOrders){
            if((order.getAbnormal_status().equals( "0")||order.getAbnormal_status().equals("2"))&&order.getKep()!=null&&!order.getKep().getKep_name().isEmpty()&&order.getIsSelected()==0){
                allSelect = 0;
            }
            if(order.getIsSelected()==1) selectNum++;

            //如果所有都不能选中，则全选按钮不可选中
            if((order.getAbnormal_status().equals( "0")||order.getAbnormal_status().equals("2"))&&order.getKep()!=null&&!order.getKep().getKep_name().isEmpty()) allNotSelectable=false;

        }
        //all not selectable
        if(allNotSelectable)
            allSelect = 0;
        //list empty
        if(transOrders.size()==0)
            allSelect = 0;
        // The toggle's background is the only visual sign of allSelect; the grey outline means the
        // next tap ticks all.
        if(allSelect==0){
            ivAllSelect.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_3dp_stroke_grey));
        }
        else {
            ivAllSelect.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_3dp_blue));
        }

        tvSelectNum.setText("（已勾选：" + String.valueOf(selectNum)+"单）");

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_no_order:
                fetchData();
                break;
            case R.id.tv_all_select:
            case R.id.rl_all_select:
                // When not all are ticked, ticks every order except those with abnormal status "1"
                // or with no kep or an empty kep name. Otherwise it clears the tick on every
                // order.
                if(allSelect==0){
                    //全部勾
                    for(TransOrder order: transOrders){
                        if(order.getAbnormal_status().equals("1")||order.getKep()==null||order.getKep().getKep_name().isEmpty()) continue;
                        order.setIsSelected(1);
                    }
                }
                else {
                    //全部取消
                    for(TransOrder order: transOrders){
                        order.setIsSelected(0);
                    }
                }
                // Rows are redrawn first, then changeSelect recomputes the toggle and the counter
                // from the updated flags.
                adapter.notifyDataSetChanged();
                changeSelect();
                break;
            case R.id.tv_confirm:
                confirm();
                break;
        }
    }

    /**
     * 从员工接单
     */
    private void confirm(){
        //获取order codes
        StringBuilder orderCodes = new StringBuilder();
        // Each ticked id is prefixed with a comma and the leading comma is removed afterwards.
        // Ticked ids A and B give "A,B".
        for(TransOrder order: transOrders){
            if(order.getIsSelected()==1){
                orderCodes.append(",").append(order.getOrder_id());
            }
        }
        // With nothing ticked the builder stays empty: a toast is shown and no request is sent.
        if(orderCodes.toString().isEmpty()){
            CommonUtils.toast("请选择订单");
            return;
        }
        //delete first comma
        orderCodes.deleteCharAt(0);
        final String order_ids = orderCodes.toString();
        //net
        showProgressDialog();
        OkHttpUtils
                .post()
                .url("https://api.courier-app.example/api/courierOrder/acceptCourierOrders")
                .headers(CommonUtils.getHeader())
                .addParams("station_id", station_id)
                .addParams("courier_id", courier_id)
                .addParams("order_ids", order_ids)
                .tag(SortingOrderStaffActivity.class)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The progress dialog is closed before parsing, so it goes away on every
                        // response path.
                        dismissProgressDialog();
                        try {
                            JSONObject resultObj = (JSONObject) JSON.parse(response);
                            if(resultObj.getIntValue("code")==200) {
                                //success
                                fetchData();
                            }
                            else {
                                CommonUtils.toast(resultObj.getString("message"));
                                fetchData();
                            }

                        } catch (JSONException e) {
                            // An unparsable response shows a toast and reloads the list.
                            e.printStackTrace();
                            CommonUtils.toast("网络异常");
                            fetchData();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        //得到订单数据
        fetchData();
    }

    @Override
    public void onItemClick(int pos) {
        // pos comes from the adapter and indexes transOrders, which holds the same list the
        // adapter shows.
        Intent intent = new Intent(SortingOrderStaffActivity.this, OrderDetailActivity.class);
        intent.putExtra("order_id", transOrders.get(pos).getOrder_id());
        startActivity(intent);
    }

    @Override
    public void onMarkBasket(int pos) {
        // Opens the mark-basket dialog for this order in the "staff" role. Its callback returns
        // through onMark.
        dialog = MarkBasketDialog.newInstance(transOrders.get(pos).getOrder_id(),
                station_id, "staff", courier_id);
        dialog.show(getSupportFragmentManager(), "MarkBasketDialog");

    }

    @Override
    public void onSelect(int pos) {
        // Flips the tapped order's tick, then redraws the rows and recomputes the toggle and
        // counter.
        if(transOrders.get(pos).getIsSelected()==0)
            transOrders.get(pos).setIsSelected(1);
        else
            transOrders.get(pos).setIsSelected(0);
        //刷新
        adapter.notifyDataSetChanged();
        changeSelect();
    }

    /**
     * 回调刷新数据
     */
    @Override
    public void onMark() {
        // Reloads the list to show the new mark, then closes the dialog stored by onMarkBasket.
        fetchData();
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still in flight that carry this class as their tag.
        OkHttpUtils.getInstance().cancelTag(SortingOrderStaffActivity.class);
        dismissProgressDialog();
    }
}
