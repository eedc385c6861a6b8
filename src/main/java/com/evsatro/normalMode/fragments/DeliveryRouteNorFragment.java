/*
 * Shows one order's log as a route timeline. It reads order_id or trade_no from the fragment
 * arguments, requests the log from the OrderLog endpoint with OkHttpUtils, and hands the parsed
 * list to DeliveryRouteAdapter. initVariables attaches the adapter to the RecyclerView created in
 * initViews, so it depends on that view existing. Requests are tagged with this class so onDestroy
 * can cancel them, and the Umeng page calls are paired in onResume and onPause.
 */
package com.evsatro.normalMode.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseFragment;
import com.evsatro.helperinfo.OrderTimeinfo;
import com.evsatro.normalMode.adapters.DeliveryRouteAdapter;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 配送路线页面
 */

public class DeliveryRouteNorFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private DeliveryRouteAdapter adapter;
    /**
     * Starts as an empty list so the adapter has a non-null list before any response arrives; a
     * successful response replaces it.
     */
    private List<OrderTimeinfo> orderTimeinfos = new ArrayList<>();
    private String order_id;
    private String trade_no;

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_delivery_route, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));
    }

    @Override
    protected void initVariables() {

        // Either key may be absent. getArguments() itself must be non-null here.
        order_id = getArguments().getString("order_id");
        trade_no = getArguments().getString("trade_no");
        adapter = new DeliveryRouteAdapter(mActivity);
        adapter.setDatas(orderTimeinfos);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        String url = "https://api.service.example/api/OrderLog/getOrderLog";
        Map<String, String> params = new HashMap<>();
        // At most one key is sent. trade_no is used when order_id is null, and order_id when
        // trade_no is null. If both are non-null, params stays empty. If both are null, trade_no
        // is put with a null value.
        if(order_id == null) {
            params.put("trade_no", trade_no);
        }else if(trade_no == null) {
            params.put("order_id", order_id);
        }
        OkHttpUtils.get()
                .url(url)
                .headers(CommonUtils.getHeader())
                .params(params)
                .tag(DeliveryRouteNorFragment.class)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = JSON.parseObject(response);
                            int code = object.getIntValue("code");
                            // Any code other than 200 is ignored silently, and the previously
                            // shown list stays.
                            if(code == 200) {
                                // parseArray returns a new list, so the adapter is given the new
                                // reference before being notified.
                                orderTimeinfos = JSON.parseArray(object.getString("data"), OrderTimeinfo.class);
                                adapter.setDatas(orderTimeinfos);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.toast("网络异常");
                        }
                    }
                });


    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DeliveryRouteNorFragment"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DeliveryRouteNorFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a request still in flight so its callback does not run after the fragment is
        // destroyed.
        OkHttpUtils.getInstance().cancelTag(DeliveryRouteNorFragment.class);
    }
}
