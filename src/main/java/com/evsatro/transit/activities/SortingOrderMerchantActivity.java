/*
 * Lists one merchant's orders at a station, lets the courier tick orders and accepts the ticked
 * ones in one request. Each onResume, pull-to-refresh, empty-view tap, successful mark and accept
 * response calls fetchData, which replaces transOrders with freshly parsed objects. The selection
 * flag lives on each TransOrder, so every toggle flips that flag, redraws the adapter and runs
 * changeSelect to update the all-select icon and count. confirm joins the selected ids and posts
 * them, then reloads. Both requests carry the activity class as a tag so onDestroy can cancel
 * them.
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
import com.evsatro.transit.model.TransMerchant;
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

public class SortingOrderMerchantActivity extends AppCompatActivity implements View.OnClickListener, IRecyclerViewItemClick, SortingOrderAdapter.OnClickViews, MarkBasketDialog.IMark, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shared by the adapter, the click callbacks and confirm; it is reassigned on every successful
     * fetch, so selections made before a reload are lost.
     */
    private List<TransOrder> transOrders = new ArrayList<>();

    private ImageButton btnBack;        //后退按钮
    private TextView tvTitle;           //页面标题
    private RecyclerView mRecyclerView; //列表控件
    private ImageView ivAllSelect;     //全选图标背景

    private RelativeLayout rlAllSelect;  //全选栏
    private TextView tvSelectNum;      //选中数量
    private TextView tvConfirm;        //确认按钮

    /**
     * Read from the intent in initVariables; must be present, because its name and id are used
     * without a null check.
     */
    private TransMerchant transMerchant;
    private String station_id;

    private SortingOrderAdapter adapter;

    private SwipeRefreshLayout refreshLayout;

    private LinearLayout llNoOrder;

    private LinearLayout llBottomBar;

    /**
     * Recomputed by changeSelect after every change, and read by the all-select click to decide
     * between selecting and clearing.
     */
    private int allSelect = 1;         //0：未全选，1：全部选择

    private TextView tvAllSelect;

    /**
     * Kept so that onMark, called back by the dialog, can dismiss the instance opened in
     * onMarkBasket.
     */
    private MarkBasketDialog dialog;

    private ProgressDialog loadingDialog;

    /**
     * 初始化并显示dialog对话框
     */
    private void showProgressDialog(){
        // Created on first use and then reused, so repeated confirms show the same dialog.
        if(loadingDialog==null){
            loadingDialog = new LoadingDialog(this, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    /**
     * dismiss对话框
     */
    private void dismissProgressDialog(){
        if(loadingDialog!=null)
            loadingDialog.dismiss();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorting_order_merchant);
        // initView must run first, because initVariables writes the title into tvTitle.
        initView();
        initVariables();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list also reloads when returning from the order detail
        // screen.
        fetchData();
        MobclickAgent.onPageStart("SortingOrderMerchantActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SortingOrderMerchantActivity"); //统计页面结束
        MobclickAgent.onPause(this);
    }

    private void initView(){
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ivAllSelect = (ImageView) findViewById(R.id.iv_all_select);
        rlAllSelect = (RelativeLayout) findViewById(R.id.rl_all_select);
        tvSelectNum = (TextView) findViewById(R.id.tv_select_num);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        tvAllSelect = (TextView) findViewById(R.id.tv_all_select);
        tvAllSelect.setOnClickListener(this);
        rlAllSelect.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.BLUE,Color.GREEN,Color.RED,Color.YELLOW);

        llNoOrder = (LinearLayout) findViewById(R.id.ll_no_order);
        llNoOrder.setOnClickListener(this);
        llBottomBar = (LinearLayout) findViewById(R.id.ll_bottom_bar);

    }

    private void initVariables(){
        // Both extras come from the launching intent; transMerchant supplies the title here and
        // merchant_id for every request.
        transMerchant = getIntent().getParcelableExtra("transMerchant");
        station_id = getIntent().getStringExtra("station_id");
        tvTitle.setText(transMerchant.getMerchant_name());
        adapter = new SortingOrderAdapter();
        // The adapter gets the initial empty list; fetchData hands it each new list.
        adapter.setDatas(transOrders);
        adapter.setClickViewsListener(this);
        adapter.setIRecyclerViewItemClick(this);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 拉取商家订单列表
     */
    private void fetchData(){
        // Measuring first lets setRefreshing(true) show the spinner even when this runs from
        // onResume before the first layout pass.
        refreshLayout.measure(0, 0);
        refreshLayout.setRefreshing(true);

        // GET with merchant_id and station_id; the class tag lets onDestroy cancel the call if the
        // screen closes first.
        OkHttpUtils
                .get()
                .url("https://api.courier-service.example/api/courierOrder/getMerchantOrders")
                .headers(CommonUtils.getHeader())
                .addParams("merchant_id",transMerchant.getMerchant_id())
                .addParams("station_id",station_id)
                .tag(SortingOrderMerchantActivity.class)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error, the empty view stays tappable so the user can retry
                        // through onClick.
                        CommonUtils.toast("网络异常");
                        refreshLayout.setRefreshing(false);
                        llNoOrder.setVisibility(View.VISIBLE);
                        llBottomBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // A response that is not a JSON object fails this cast rather than
                            // reaching the JSONException handler.
                            JSONObject object = (JSONObject) JSON.parse(response);
                            refreshLayout.setRefreshing(false);
                            if(object.getIntValue("code")==200){
                                // New objects replace the list, so it is passed to the adapter
                                // again instead of being updated in place.
                                transOrders=JSON.parseArray(object.getString("data"),TransOrder.class);
                                adapter.setDatas(transOrders);
                                adapter.notifyDataSetChanged();
                                // Empty data shows the retry view and hides the confirm bar.
                                if(transOrders.size()==0){
                                    llNoOrder.setVisibility(View.VISIBLE);
                                    llBottomBar.setVisibility(View.GONE);
                                }else{
                                    llNoOrder.setVisibility(View.GONE);
                                    llBottomBar.setVisibility(View.VISIBLE);
                                }
                                // Resets the all-select icon and count for the fresh list.
                                changeSelect();
                            }else{
                                // Any code other than 200 shows the server message and the empty
                                // view.
                                CommonUtils.toast(object.getString("message"));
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
     * 更新选择颜色
     */
    private void changeSelect(){
        // Starts as fully selected and drops to 0 when any selectable order (status "0" or "2" with
        // a kep name) is unticked; the count includes every ticked order whatever its status.
        allSelect = 1;
        int selectNum = 0; //已勾选订单数
        boolean no_order = false; //是否存在可选订单
        for(TransOrder order:transOrders){
            if((order.getAbnormal_status().equals("0") || order.getAbnormal_status().equals("2")) && order.getKep()!=null && !order.getKep().getKep_name().isEmpty()){
                if(order.getIsSelected()==0){
                    allSelect = 0;
                }
            }
            // Example: statuses "0","2","1" ticked 1,1,0 leave allSelect at 1 and selectNum at 2,
            // since the "1" order is not checked for the all-select state.
            if(order.getIsSelected()==1){
                selectNum++;
            }
            if((order.getAbnormal_status().equals("0") || order.getAbnormal_status().equals("2")) && order.getKep()!=null && !order.getKep().getKep_name().isEmpty()){
                no_order = true;
            }
        }
        // If no order has status "0" or "2" with a kep name, there is nothing to select, so the
        // icon stays unchecked.
        if(!no_order){
            allSelect = 0;
        }
        if(transOrders.size()==0)
            allSelect = 0;
        if(allSelect==0){
            ivAllSelect.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_3dp_stroke_grey));
        }else{
            ivAllSelect.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_3dp_blue));
        }
        // Shows the ticked count, for example "（已勾选：2单）".
        tvSelectNum.setText("（已勾选："+String.valueOf(selectNum)+"单）");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            // The empty view doubles as a retry button.
            case R.id.ll_no_order:
                fetchData();
                break;
            case R.id.rl_all_select:
            case R.id.tv_all_select:
                // When not all are ticked, this ticks every order except status "1" and those with
                // no kep or an empty kep name; otherwise it clears every order.
                if(allSelect==0){
                    //全选
                    for(TransOrder order:transOrders){
                        if(order.getAbnormal_status().equals("1") || (order.getKep()==null || order.getKep().getKep_name().isEmpty()) ){ //异常订单或kep名称为空的订单不选
                            continue;
                        }
                        order.setIsSelected(1);
                    }
                }else{
                    //全取消
                    for(TransOrder order:transOrders){
                        order.setIsSelected(0);
                    }
                }
                // Redraw before changeSelect so the checkboxes and the icon agree.
                adapter.notifyDataSetChanged();
                changeSelect();
                break;
            case R.id.tv_confirm:
                //确认
                confirm();
                break;
        }
    }

    /**
     * 确认接收选中的订单
     */
    private void confirm(){
        StringBuilder ids=new StringBuilder();
        // Each selected id is prefixed with a comma, so ids 11 and 12 give ",11,12".
        for(TransOrder order:transOrders){
            if(order.getIsSelected()==1) {
                ids.append(",");
                ids.append(order.getOrder_id());
            }
        }
        // An empty builder means nothing was ticked; the request is not sent.
        if(ids.toString().isEmpty()){
            //未选择订单
            CommonUtils.toast("请选择订单");
            return;
        }
        // Drops the leading comma, turning ",11,12" into "11,12".
        ids.deleteCharAt(0);

        String orderIds = ids.toString();

        // Blocks the screen with the loading dialog until the POST answers.
        showProgressDialog();

        // Posts the comma-joined order_ids together with the station and the merchant.
        OkHttpUtils
                .post()
                .url("https://api.courier-service.example/api/courierOrder/acceptMerchantOrders")
                .headers(CommonUtils.getHeader())
                .addParams("station_id",station_id)
                .addParams("merchant_id",transMerchant.getMerchant_id())
                .addParams("order_ids",orderIds)
                .tag(SortingOrderMerchantActivity.class)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Dismissed before parsing, so the dialog closes whether or not the body
                        // parses.
                        dismissProgressDialog();
                        try {
                            JSONObject object = (JSONObject) JSON.parse(response);
                            // Both outcomes reload, so the list shows what the server now holds; a
                            // failure also shows its message.
                            if(object.getIntValue("code")==200){
                                fetchData();
                            }else{
                                CommonUtils.toast(object.getString("message"));
                                fetchData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.toast("网络异常");
                            fetchData();
                        }
                    }
                });




    }

    @Override
    public void onRefresh() {
        fetchData();
    }

    @Override
    public void onItemClick(int position) {
        // Opens the detail screen for the tapped row, using its order_id.
        Intent intent = new Intent(this,OrderDetailActivity.class);
        intent.putExtra("order_id",transOrders.get(position).getOrder_id());
        startActivity(intent);
    }

    @Override
    public void onMarkBasket(int position) {
        // The dialog gets the order, station, a "merchant" source and the merchant id, and calls
        // onMark when done.
        dialog = MarkBasketDialog.newInstance(transOrders.get(position).getOrder_id(),station_id,"merchant",transMerchant.getMerchant_id());
        dialog.show(getSupportFragmentManager(),"MarkBasketDialog");
    }

    @Override
    public void onSelect(int position) {

        // Flips the tapped order's flag between 0 and 1; the status and kep checks used by
        // all-select are not applied here.
        if (transOrders.get(position).getIsSelected()==0){
            transOrders.get(position).setIsSelected(1);
        }else{
            transOrders.get(position).setIsSelected(0);
        }
        adapter.notifyDataSetChanged();

        changeSelect();

    }

    @Override
    public void onMark() {
        // Reload first so the marked order shows its new state, then close the dialog stored by
        // onMarkBasket.
        fetchData();
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests with this class tag so that their callbacks do not update views
        // after the activity is gone.
        OkHttpUtils.getInstance().cancelTag(SortingOrderMerchantActivity.class);
        dismissProgressDialog();
    }

}
