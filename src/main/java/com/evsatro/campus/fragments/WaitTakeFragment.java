/*
 * Shows a station's orders that are waiting to be picked up, in a pull-to-refresh list with a row
 * of tags that filters the orders by Kep and an edit mode for picking several orders to collect at
 * once. Each refresh GETs the orders and keps for station_id, then rebuilds campusOrdersAll (the
 * full set) and campusOrdersShow (the filtered view, which the adapter holds by reference), and
 * puts a "-1" tag first that means no filter. Tag clicks, row taps and the select-all bar change
 * isSelected flags on the shown orders, and changeSelect then recomputes the checkbox and the
 * count. Collecting, one order through onTake or several through confirm, POSTs order ids and
 * refreshes on success, while EventBus messages turn edit mode on and off.
 */
package com.evsatro.campus.fragments;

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
import com.evsatro.campus.activities.OrderDetailActivity;
import com.evsatro.campus.model.CampusOrder;
import com.evsatro.campus.model.Kep;
import com.evsatro.http.JSONCallBack;
import com.evsatro.model.MessageEvent;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.evsatro.views.FlowLayout.FlowLayout;
import com.evsatro.views.FlowLayout.TagAdapter;
import com.evsatro.views.FlowLayout.TagFlowLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The swipe gesture, a tap on the empty view, the fragment becoming visible and every successful
 * collect all lead to onRefresh, so there is one reload path.
 */
public class WaitTakeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Read from the arguments in initVariables and sent as a parameter with every request.
     */
    private String station_id = "";
    /**
     * Every order from the last successful load; the tag filter always rebuilds campusOrdersShow
     * from this list.
     */
    private List<CampusOrder> campusOrdersAll = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter, so it is always cleared and refilled in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    private List<CampusOrder> campusOrdersShow = new ArrayList<>();
    /**
     * Shared by reference with tagAdapter in the same way, and refilled in place on every load.
     */
    private List<Kep> keps = new ArrayList<>();
    /**
     * Read by the adapter during binding to choose between the selector and the take buttons.
     */
    private boolean isEditedMode = false;
    /**
     * Mirrors the checkbox state; only changeSelect sets it, and the select-all click reads it to
     * decide whether to select or clear.
     */
    private boolean isSelectAll = false;
    /**
     * Scratch flag for changeSelect: 1 until an eligible order that is not selected is found.
     */
    private int allSelect = 1;

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private TagFlowLayout flowLayout;
    private WaitTakeAdapter adapter;
    private TagAdapter tagAdapter;
    private Button btnConfirm;
    private LinearLayout llNoOrder;
    private LinearLayout llSelectAll;
    private LinearLayout llSelectBar;
    private CheckBox cbAllSelect;
    private TextView tvNum;

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registering here pairs with the unregister in onDestroy, so the edit and cancel events
        // reach this instance while it exists.
        this.view = inflater.inflate(R.layout.fragment_wait_take, container, false);
        EventBus.getDefault().register(this);
        flowLayout = view.findViewById(R.id.flow_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED,
                Color.YELLOW);
        mRefreshLayout.measure(0,0);

        cbAllSelect = view.findViewById(R.id.cb_all_select);
        tvNum = view.findViewById(R.id.tv_num);
        llSelectBar = view.findViewById(R.id.ll_select_bar);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(v -> confirm());
        llNoOrder = view.findViewById(R.id.ll_no_order);
        llNoOrder.setOnClickListener(v -> onRefresh());
        llSelectAll = view.findViewById(R.id.ll_select_all);
        // Selects only eligible orders (a kep with a non-empty name, and abnormal_status not "1").
        // This is the same test changeSelect uses, so the checkbox ends up checked. Example: 3
        // shown orders, one abnormal: the first tap selects 2 and shows 2; the second tap clears
        // all 3.
        llSelectAll.setOnClickListener(v -> {
            if(!isSelectAll){
                for (CampusOrder order : campusOrdersShow) {
                    if(order.getKep()!=null&&
                            !TextUtils.isEmpty(order.getKep().getKep_name())&&
                            !order.getAbnormal_status().equals("1")){
                        order.setIsSelected(1);
                    }
                }
            }else{
                for (CampusOrder order : campusOrdersShow) {
                    order.setIsSelected(0);
                }
            }
            adapter.notifyDataSetChanged();
            changeSelect();
        });
    }

    @Override
    protected void initVariables() {
        // Needs initViews to have run first, because the next lines use mRecyclerView and
        // flowLayout.
        station_id = getArguments().getString("station_id");

        adapter = new WaitTakeAdapter(campusOrdersShow);
        mRecyclerView.setAdapter(adapter);

        // Each tag is a TextView inflated from tv_selector and labelled with its kep name.
        tagAdapter = new TagAdapter<Kep>(keps) {
            @Override
            public View getView(FlowLayout parent, int position, Kep kep) {
                TextView tv = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.tv_selector, flowLayout, false);
                tv.setText(kep.getKep_name());
                return tv;
            }

            // Rebuilds the shown list from the full list: "-1" (the tag added in getWaitOrders)
            // shows everything, and any other id keeps only the orders whose kep_id matches.
            // Selections on the new view are reset. Orders hidden by the filter keep their flags,
            // but confirm only scans campusOrdersShow, so those orders are not sent.
            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                String kep_id = keps.get(position).getKep_id();
                campusOrdersShow.clear();
                if(kep_id.equals("-1")){
                    campusOrdersShow.addAll(campusOrdersAll);
                }else{
                    for (CampusOrder order : campusOrdersAll) {
                        if(order.getKep_id().equals(kep_id)){
                            campusOrdersShow.add(order);
                        }
                    }
                }
                for (CampusOrder order : campusOrdersShow) {
                    order.setIsSelected(0);
                }
                adapter.notifyDataSetChanged();
                changeSelect();
            }
        };
        // Only one tag can be active, so the filter is always a single kep or all of them.
        flowLayout.setMaxSelectCount(1);
        flowLayout.setAdapter(tagAdapter);

    }

    /**
     * Loading happens in onVisibleToUserChanged instead, so this stays empty.
     */
    @Override
    protected void fetchData() {

    }


    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeForInit) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeForInit);
        // Reloads each time the fragment becomes visible, so returning to this tab shows current
        // data.
        if (isVisibleToUser) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // The spinner shown here is hidden in both callbacks below, whatever the outcome.
        mRefreshLayout.setRefreshing(true);
        getWaitOrders();
    }

    //获取待取件订单
    private void getWaitOrders(){
        String url = "https://api.courier-service.example/courier/transfer/getWaitGetOrders";
        OkHttpUtils.get()
                .url(url)
                .headers(CommonUtils.getHeader())
                .tag(WaitTakeFragment.class)
                .addParams("station_id",station_id)
                .build()
                .execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mRefreshLayout.setRefreshing(false);
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject json, int id) {
                mRefreshLayout.setRefreshing(false);
                if (json == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                if (json.getIntValue("code") != 200) {
                    CommonUtils.toast(json.getString("message"));
                    return;
                }
                // "data" carries two arrays, "keps" and "orders", which fastjson parses into model
                // lists.
                JSONObject jsonObject = json.getJSONObject("data");
                campusOrdersShow.clear();
                campusOrdersAll.clear();
                keps.clear();

                //处理flow_layout数据
                keps.addAll(JSON.parseArray(jsonObject.getString("keps"),Kep.class));
                // The "全部" tag with id "-1" is added only when the server sent tags, and index 0
                // is selected so that the tag row matches the unfiltered list set just below.
                // Example: 2 keps returned gives 3 tags, with "全部" at index 0.
                if (keps.size()>0){
                    keps.add(0,new Kep("-1","全部"));
                    tagAdapter.notifyDataChanged();
                    tagAdapter.setSelectedList(new int[]{0});
                }else {
                    tagAdapter.notifyDataChanged();
                }


                campusOrdersAll.clear();
                campusOrdersShow.clear();
                campusOrdersAll.addAll(JSON.parseArray(jsonObject.getString("orders"),CampusOrder.class));
                // Each load resets the view to the full set, which drops any tag filter that was
                // active before.
                campusOrdersShow.addAll(campusOrdersAll);

                //处理adapter
                adapter.notifyDataSetChanged();

                // The empty-state view depends on the full list, not on the filtered one.
                if(campusOrdersAll.size()==0){
                    llNoOrder.setVisibility(View.VISIBLE);
                }else{
                    llNoOrder.setVisibility(View.GONE);
                }

                // Updates the checkbox and the count for the newly loaded orders; edit mode itself
                // is left as it was.
                changeSelect();
            }
        });
    }

    //检查是否全选
    private void changeSelect(){
        // Counts selected orders among the eligible ones (not abnormal, with a named kep) and
        // ignores the rest. The box is checked only when at least one is selected and no eligible
        // order is left unselected. Example: 4 shown, 1 abnormal, 2 of the other 3 selected gives
        // selectedNum 2 and allSelect 0, so the box is unchecked and the count shows 2.
        allSelect = 1;
        int selectedNum = 0;
        for (CampusOrder order : campusOrdersShow) {
            if(!order.getAbnormal_status().equals("1")&&
                    order.getKep()!=null&&
                    !TextUtils.isEmpty(order.getKep().getKep_name())){
                if(order.getIsSelected()==1){
                    selectedNum++;
                }else{
                    allSelect = 0;
                }
            }
        }
        // An empty list leaves allSelect at 1 after the loop, so it is cleared here to keep the
        // box unchecked.
        if(campusOrdersShow.size()==0){
            allSelect = 0;
        }
        if(allSelect == 0||selectedNum == 0){
            cbAllSelect.setChecked(false);
            isSelectAll = false;
        }else{
            cbAllSelect.setChecked(true);
            isSelectAll = true;
        }
        tvNum.setText("（已勾选："+String.valueOf(selectedNum)+"单）");
    }

    //确认按钮
    private void confirm(){
        // This first pass makes sure at least one order is selected. That keeps the joined string
        // non-empty, so deleteCharAt below always removes a trailing comma and never fails on an
        // empty builder.
        int flag = 0;
        for (CampusOrder order : campusOrdersShow) {
            if(order.getIsSelected()==1){
                flag = 1;
            }
        }
        if(flag==0){
            CommonUtils.toast("请选择订单");
            return;
        }
        showProgressDialog();
        // The ids are joined in list order with commas. Example: A and B selected gives "A,B," and
        // then "A,B".
        StringBuilder stringBuilder = new StringBuilder();
        for (CampusOrder order : campusOrdersShow) {
            if(order.getIsSelected()==1){
                stringBuilder.append(order.getOrder_id());
                stringBuilder.append(",");
            }
        }
        stringBuilder.deleteCharAt(stringBuilder.length()-1);
        String order_ids = stringBuilder.toString();

        showProgressDialog();
        // Posts the comma-separated ids to the collect endpoint; on success it reloads, which
        // replaces the order objects while edit mode stays on.
        OkHttpUtils.post()
                .url("https://api.courier-service.example/courier/transfer/collectStationOrders")
                .headers(CommonUtils.getHeader())
                .tag(WaitTakeFragment.class)
                .addParams("station_id",station_id)
                .addParams("order_ids",order_ids)
                .build()
                .execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject json, int id) {
                dismissProgressDialog();
                if (json == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                if (json.getIntValue("code") != 200) {
                    CommonUtils.toast(json.getString("message"));
                    return;
                }
                CommonUtils.toast("取单成功");
                onRefresh();
            }
        });

    }

    /**
     * Used for row taps outside edit mode; it passes order_id so the detail screen can load that
     * order.
     */
    public void onItemClick(int position){
        Intent intent = new Intent(mActivity, OrderDetailActivity.class);
        intent.putExtra("order_id",campusOrdersShow.get(position).getOrder_id());
        startActivity(intent);
    }

    /**
     * Collects one order with the same endpoint as confirm, sending a single id with no comma.
     */
    public void onTake(int position){
        showProgressDialog();
        OkHttpUtils.post()
                .url("https://api.courier-service.example/courier/transfer/collectStationOrders")
                .headers(CommonUtils.getHeader())
                .tag(WaitTakeFragment.class)
                .addParams("station_id",station_id)
                .addParams("order_ids",campusOrdersShow.get(position).getOrder_id())
                .build()
                .execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject json, int id) {
                dismissProgressDialog();
                if (json == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                if (json.getIntValue("code") != 200) {
                    CommonUtils.toast(json.getString("message"));
                    return;
                }
                CommonUtils.toast("取单成功");
                onRefresh();
            }
        });
    }

    /**
     * Flips the flag between 0 and 1. The adapter calls this only after it has rejected abnormal
     * orders.
     */
    public void onSelect(int position){
        campusOrdersShow.get(position).setIsSelected(campusOrdersShow.get(position).getIsSelected()==0?1:0);
        adapter.notifyDataSetChanged();
        changeSelect();
    }

    /**
     * The action string must match exactly; this only shows the selectors and the bar, and any
     * existing selections are kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editOrders(MessageEvent event){
        if(event.action.equals("StationActivity0.editOrders")){
            isEditedMode = true;
            adapter.notifyDataSetChanged();
            changeSelect();
            llSelectBar.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelEdit(MessageEvent event){
        // Clears the selections of the shown orders before hiding the bar, so the next edit
        // session starts with nothing checked.
        if(event.action.equals("StationActivity.cancelEdit")){
            for (CampusOrder order : campusOrdersShow) {
                order.setIsSelected(0);
            }
            isEditedMode = false;
            adapter.notifyDataSetChanged();
            changeSelect();
            llSelectBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * The items are stored as List<? extends Object> and cast to CampusOrder when bound, so only
     * CampusOrder lists can be given to it.
     */
    public class WaitTakeAdapter extends RecyclerView.Adapter<WaitTakeAdapter.ViewHolder> {

        private List<? extends Object> mDatas;

        public WaitTakeAdapter(List<? extends Object> mDatas) {
            this.mDatas = mDatas;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wait_take, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            CampusOrder order = (CampusOrder) mDatas.get(i);
            // The mark row is hidden when the mark is empty; the "-" fallback text never shows,
            // because the row is hidden in that case.
            viewHolder.tvOrderMark.setVisibility(TextUtils.isEmpty(order.getOrder_mark())?View.GONE:View.VISIBLE);
            viewHolder.tvOrderMark.setText(TextUtils.isEmpty(order.getOrder_mark())?"-":order.getOrder_mark());
            viewHolder.tvOrderFrom.setVisibility(TextUtils.isEmpty(order.getOrder_from())?View.GONE:View.VISIBLE);
            viewHolder.tvOrderFrom.setText(order.getOrder_from());
            viewHolder.tvMerchantName.setText(order.getGet_name());
            // With no customer name only the phone number is shown; otherwise the name, three
            // spaces, then the phone number.
            viewHolder.tvNameAndTel.setText(TextUtils.isEmpty(order.getCustomer_name())?order.getCustomer_tel():order.getCustomer_name()+"   "+order.getCustomer_tel());
            viewHolder.tvAddress.setText(order.getCustomer_address());
            // The same abnormal_status "1" test also blocks selecting and taking an order below.
            if(order.getAbnormal_status().equals("1")){
                viewHolder.tvAbnormalDesc.setVisibility(View.VISIBLE);
                viewHolder.tvAbnormalDesc.setText(order.getAbnormal_desc());
            }else{
                viewHolder.tvAbnormalDesc.setVisibility(View.GONE);
            }

            if(order.getStation()!=null){
                if(!TextUtils.isEmpty(order.getStation().getStation_name())){
                    viewHolder.tvStationName.setVisibility(View.VISIBLE);
                    viewHolder.tvStationName.setText(order.getStation().getStation_name());
                }else{
                    viewHolder.tvStationName.setVisibility(View.GONE);
                }
            }else{
                viewHolder.tvStationName.setVisibility(View.GONE);
            }

            if(order.getKep()!=null){
                if(!TextUtils.isEmpty(order.getKep().getKep_name())){
                    viewHolder.tvKepName.setVisibility(View.VISIBLE);
                    viewHolder.tvKepName.setText(order.getKep().getKep_name());
                }else{
                    viewHolder.tvKepName.setVisibility(View.GONE);
                }
            }else{
                viewHolder.tvKepName.setVisibility(View.GONE);
            }

            // Edit mode hides both take buttons and shows the selector, whose blue or grey
            // background reflects isSelected; tapping the row or the selector toggles the
            // selection.
            if(isEditedMode){
                viewHolder.btnTake1.setVisibility(View.GONE);
                viewHolder.btnTake.setVisibility(View.GONE);
                viewHolder.rlSelect.setVisibility(View.VISIBLE);
                if(order.getIsSelected()==1){
                    viewHolder.ivSelect.setBackgroundDrawable(RunFastApplication.getAppInstance().getResources().getDrawable(R.drawable.bg_corner_25dp_blue));
                }else{
                    viewHolder.ivSelect.setBackgroundDrawable(RunFastApplication.getAppInstance().getResources().getDrawable(R.drawable.bg_corner_25dp_grey));
                }
                // The listeners capture the bound position i; the fragment calls
                // notifyDataSetChanged after every list change, so rows are bound again with
                // current positions.
                viewHolder.itemView.setOnClickListener(v -> {
                    if(order.getAbnormal_status().equals("1")){
                        CommonUtils.toast("请先解除异常");
                        return;
                    }
                    onSelect(i);
                });
                viewHolder.rlSelect.setOnClickListener(v -> {
                    if(order.getAbnormal_status().equals("1")){
                        CommonUtils.toast("请先解除异常");
                        return;
                    }
                    onSelect(i);
                });
            }else{
                viewHolder.btnTake1.setVisibility(View.VISIBLE);
                viewHolder.btnTake.setVisibility(View.VISIBLE);
                viewHolder.rlSelect.setVisibility(View.GONE);
                // Outside edit mode a row tap opens the order detail instead of toggling the
                // selection.
                viewHolder.itemView.setOnClickListener(v -> onItemClick(i));
            }

            // Set in both modes, but the button is only visible outside edit mode; an abnormal
            // order gets a toast instead of a request.
            viewHolder.btnTake.setOnClickListener(v -> {
                if(order.getAbnormal_status().equals("1")){
                    CommonUtils.toast("请先解除异常");
                    return;
                }
                onTake(i);
            });
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvOrderMark;
            TextView tvOrderFrom;
            TextView tvMerchantName;
            TextView tvStationName;
            TextView tvKepName;
            LinearLayout ll1;
            TextView tvNameAndTel;
            TextView tvAddress;
            ImageView ivException;
            TextView tvAbnormalDesc;
            ImageView ivSelect;
            RelativeLayout rlSelect;
            Button btnTake;
            Button btnTake1;

            public ViewHolder(View view) {
                super(view);
                tvOrderMark = view.findViewById(R.id.tv_order_mark);
                tvOrderFrom = view.findViewById(R.id.tv_order_from);
                tvMerchantName = view.findViewById(R.id.tv_merchant_name);
                tvStationName = view.findViewById(R.id.tv_station_name);
                tvKepName = view.findViewById(R.id.tv_kep_name);
                ll1 = view.findViewById(R.id.ll_1);
                tvNameAndTel = view.findViewById(R.id.tv_name_and_tel);
                tvAddress = view.findViewById(R.id.tv_address);
                tvAbnormalDesc = view.findViewById(R.id.tv_abnormal_desc);
                ivSelect = view.findViewById(R.id.iv_select);
                rlSelect = view.findViewById(R.id.rl_select);
                btnTake = view.findViewById(R.id.btn_take);
                btnTake1 = view.findViewById(R.id.btn_take1);
                ivException = view.findViewById(R.id.iv_exception);
            }
        }

    }
}
