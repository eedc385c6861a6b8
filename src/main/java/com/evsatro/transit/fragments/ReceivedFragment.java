/*
 * Shows the courier's orders that are out for delivery, lets the user filter them by basket
 * through a spinner, tick orders, and pass the ticked ones to the host activity. A fetch hands its
 * response to loadData, which rebuilds the spinner items and two order lists: allTtransitOrders
 * holds every fetched order, and showTransOrders holds the filtered subset the adapter draws.
 * Every change to ticks or to the filter ends in changeSelect, which recomputes the all-select box
 * and the ticked count. Data is fetched again on each resume, on pull-to-refresh, on a tap of the
 * empty view, and on a matching EventBus event while the fragment is started.
 */
package com.evsatro.transit.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.jiuyi.distributor.R;
import com.evsatro.listener.IRecyclerViewItemClick;
import com.evsatro.model.MessageEvent;
import com.evsatro.transit.activities.OrderDetailActivity;
import com.evsatro.transit.adapters.ReceiveOrderAdapter;
import com.evsatro.transit.model.Basket;
import com.evsatro.transit.model.TransOrder;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 配送中单
 */
public class ReceivedFragment extends Fragment implements View.OnClickListener,
        IRecyclerViewItemClick,
        ReceiveOrderAdapter.OnClickViews,
        MaterialSpinner.OnItemSelectedListener,
        SwipeRefreshLayout.OnRefreshListener {

    private View view;
    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout refreshLayout;

    private ReceiveOrderAdapter adapter;
    private RelativeLayout rlAllSelect;
    private TextView tvAllSelect;
    private TextView tvConfirm;
    private TextView tvSelectNum;
    private LinearLayout llNoOrder;
    private LinearLayout llBottomBar;
    private MaterialSpinner spinner;

    /**
     * Filled from the response's "keps" array; spinner position p (p > 0) maps to baskets.get(p -
     * 1) because loadData puts the all-orders label at spinner index 0.
     */
    private List<Basket> baskets = new ArrayList<>();
    /**
     * Spinner labels: the all-orders label first, then one basket name per entry in baskets, in
     * the same order.
     */
    private List<String> strBasket = new ArrayList<>();
    /**
     * Every order from the last successful fetch; onItemSelected filters this list into
     * showTransOrders.
     */
    private List<TransOrder> allTtransitOrders = new ArrayList<>();
    /**
     * Orders currently shown; the same objects as in allTtransitOrders, so a tick set here is kept
     * when the filter changes; this field is never reassigned, only cleared and refilled.
     */
    private List<TransOrder> showTransOrders = new ArrayList<>();

    /**
     * 1 when every finishable shown order is ticked and at least one exists, else 0; set by
     * changeSelect and read by the all-select click to choose between ticking and clearing.
     */
    private int allSelect = 1;
    private ImageView ivAllSelect;

    /**
     * 回调: 将选中的订单传给Activity
     */
    public interface OnClick {
        /**
         * Receives a new list holding only the ticked shown orders; confirmDelivery calls it only
         * when that list has at least one order.
         */
        void confirmDelivery(ArrayList<TransOrder> list);
    }

    /**
     * Set in onAttach from the host activity.
     */
    OnClick mListener;

    /**
     * 保存Activity并获取回调
     */
    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        this.mActivity = mActivity;
        try {
            // The host activity must implement OnClick; otherwise attaching fails with a
            // ClassCastException that names the activity.
            mListener = (OnClick) mActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(mActivity.toString()
                    + " must implement OnClick");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and kept, but initView and initVariables run on every call, so
        // listeners and a new adapter are bound again each time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_received, container, false);
        }
        initView(view);
        // No fetch here; onResume, which follows view creation, loads the data.
        initVariables();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so onFetch gets events only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void initView(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);

        spinner = (MaterialSpinner) view.findViewById(R.id.spinner);
        ivAllSelect = (ImageView) view.findViewById(R.id.iv_all_select);
        rlAllSelect = (RelativeLayout) view.findViewById(R.id.rl_all_select);
        rlAllSelect.setOnClickListener(this);
        tvAllSelect = (TextView) view.findViewById(R.id.tv_all_select);
        tvAllSelect.setOnClickListener(this);
        tvSelectNum = (TextView) view.findViewById(R.id.tv_select_num);
        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));

        spinner.setOnItemSelectedListener(this);

        llNoOrder = (LinearLayout) view.findViewById(R.id.ll_no_order);
        llNoOrder.setOnClickListener(this);
        llBottomBar = (LinearLayout) view.findViewById(R.id.ll_bottom_bar);
    }

    private void initVariables() {
        adapter = new ReceiveOrderAdapter();
        adapter.setClickViewsListener(this);
        adapter.setIRecyclerViewItemClick(this);
        adapter.setDatas(showTransOrders);
        mRecyclerView.setAdapter(adapter);
    }

    public void fetchData() {
        // Measuring first lets the refresh indicator show even when this runs before the layout
        // has been laid out, as on the first resume.
        refreshLayout.measure(0, 0);
        refreshLayout.setRefreshing(true);
        // The header comes from CommonUtils, and the request is tagged with the activity class.
        OkHttpUtils.get().url("https://api.courier-transit.example/api/courierOrder/getCollectOrders")
                .headers(CommonUtils.getHeader())
                .tag(mActivity.getClass()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CommonUtils.toast("网络异常");
                refreshLayout.setRefreshing(false);
                llNoOrder.setVisibility(View.VISIBLE);
                llBottomBar.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = JSON.parseObject(response);
                    refreshLayout.setRefreshing(false);
                    // Only code 200 counts as success; any other code shows the server's message.
                    // A body that fastjson cannot parse lands in the catch below.
                    if (object.getIntValue("code") == 200) {
                        loadData(object);
                    } else {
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
     * Expects "data" to be a JSON object string holding a "keps" array and an "orders" array. For
     * example, keps [A, B] gives spinner items [all, A, B], so choosing position 2 later filters
     * by B's kep_id.
     */
    private void loadData(JSONObject jsonObject) {
        baskets.clear();
        strBasket.clear();
        baskets = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("keps"), Basket.class);
        for (Basket basket : baskets) {
            strBasket.add(basket.getKep_name());
        }
        strBasket.add(0, "全部送单");
        spinner.setItems(strBasket);

        allTtransitOrders.clear();
        showTransOrders.clear();
        // The shown list is reset to every order, whatever basket the spinner showed before.
        allTtransitOrders = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("orders"), TransOrder.class);
        showTransOrders.addAll(allTtransitOrders);
        adapter.setDatas(showTransOrders);
        adapter.notifyDataSetChanged();

        if (showTransOrders.size() == 0) {
            llNoOrder.setVisibility(View.VISIBLE);
            llBottomBar.setVisibility(View.GONE);
        } else {
            llNoOrder.setVisibility(View.GONE);
            llBottomBar.setVisibility(View.VISIBLE);
        }

        // Tick states come from each order's isSelected value as parsed, so the count and the
        // all-select box reflect the server data.
        changeSelect();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Only orders whose abnormal_status is "0" or "2" count as finishable, and only they decide
     * allSelect; finish_num counts every ticked order whatever its status. Example: statuses 0
     * (ticked), 1 (ticked), 2 (ticked) give allSelect 1 and a count of 3; unticking the status-2
     * order gives allSelect 0 and a count of 2.
     */
    private void changeSelect() {
        allSelect = 1;
        int finish_num = 0;
        int hasCanFinish = 0;//是否有订单可以完成

        for (TransOrder order : showTransOrders) {
            if (order.getAbnormal_status().equals("0") || order.getAbnormal_status().equals("2")) {//状态为0或2的订单才可以完成
                if (order.getIsSelected() == 0) {
                    allSelect = 0;
                }
            }
            if (order.getIsSelected() == 1) {
                finish_num = finish_num + 1;
            }
            if (order.getAbnormal_status().equals("0") || order.getAbnormal_status().equals("2")) {//状态为0或2的订单才可以完成
                hasCanFinish = 1;
            }
        }
        // No finishable order among those shown, including an empty list, leaves the box unticked.
        if (hasCanFinish == 0) {
            allSelect = 0;
        }
        if (showTransOrders.size() == 0) {
            allSelect = 0;
        }
        if (allSelect == 0) {
            ivAllSelect.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_3dp_stroke_grey));
        } else {
            ivAllSelect.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_3dp_blue));
        }
        tvSelectNum.setText("（已勾选：" + String.valueOf(finish_num) + "单）");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_all_select:
            case R.id.tv_all_select:
                // When not all are ticked, every shown order except those with status "1" is
                // ticked; otherwise every shown order is cleared. Orders hidden by the basket
                // filter keep their ticks.
                if (allSelect == 0) {
                    for (TransOrder order : showTransOrders) {
                        if (order.getAbnormal_status().equals("1")) {
                            continue;
                        } else {
                            order.setIsSelected(1);
                        }
                    }
                } else {
                    for (TransOrder order : showTransOrders) {
                        order.setIsSelected(0);
                    }
                }
                adapter.notifyDataSetChanged();
                changeSelect();
                break;
            case R.id.tv_confirm:
                confirmDelivery();
                break;
            case R.id.ll_no_order:
                // Tapping the empty view retries the fetch.
                fetchData();
                break;
        }
    }

    /**
     * Collects ticked orders from the shown list only, so ticked orders hidden by the filter are
     * not sent; with none ticked it only shows a toast.
     */
    private void confirmDelivery() {
        ArrayList<TransOrder> list = new ArrayList<>();
        for (int i = 0; i < showTransOrders.size(); i++) {
            if (showTransOrders.get(i).getIsSelected() == 1) {
                list.add(showTransOrders.get(i));
            }
        }
        if (list.size() == 0) {
            CommonUtils.toast("请选择订单");
        } else {
            mListener.confirmDelivery(list);
        }
    }

    /**
     * Position 0 shows every order; position p keeps orders whose last_kep_id equals baskets.get(p
     * - 1).getKep_id(), so position 1 matches the first basket.
     */
    @Override
    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
        showTransOrders.clear();
        if (position == 0) {
            showTransOrders.addAll(allTtransitOrders);
            adapter.setDatas(showTransOrders);
            adapter.notifyDataSetChanged();
        } else {
            for (TransOrder order : allTtransitOrders) {
                if (order.getLast_kep_id().equals(baskets.get(position - 1).getKep_id())) {
                    showTransOrders.add(order);
                }
            }
            adapter.setDatas(showTransOrders);
            adapter.notifyDataSetChanged();
        }
        if (showTransOrders.size() == 0) {
            llNoOrder.setVisibility(View.VISIBLE);
            llBottomBar.setVisibility(View.GONE);
        } else {
            llNoOrder.setVisibility(View.GONE);
            llBottomBar.setVisibility(View.VISIBLE);
        }
        // Recomputed because the finishable set and the count depend on which orders are shown.
        changeSelect();
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes showTransOrders, the list the adapter draws.
        Intent intent = new Intent(mActivity, OrderDetailActivity.class);
        intent.putExtra("order_id", showTransOrders.get(position).getOrder_id());
        startActivity(intent);
    }

    @Override
    public void onSelect(int position) {
        // Flips the tick of the tapped order without checking abnormal_status, then refreshes the
        // rows and the counters.
        if (showTransOrders.get(position).getIsSelected() == 0) {
            showTransOrders.get(position).setIsSelected(1);
        } else {
            showTransOrders.get(position).setIsSelected(0);
        }
        adapter.notifyDataSetChanged();
        changeSelect();
    }

    @Override
    public void onRefresh() {
        fetchData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetch(MessageEvent event) {
        // Other code can post a MessageEvent with this action to make the list reload.
        if (event.action.equals("ReceivedFragment.fetchData")) {
            fetchData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume; this is also the first load, since onCreateView does not fetch.
        // The analytics page start below is paired with the page end in onPause.
        fetchData();
        //友盟统计
        MobclickAgent.onPageStart("ReceivedFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd("ReceivedFragment");
    }
}
