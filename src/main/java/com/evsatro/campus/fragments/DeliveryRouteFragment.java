/*
 * Shows the log timeline of one order. onCreateView reads the order_id argument, binds a
 * RecyclerView to a DeliveryRouteAdapter over a local list, and GETs the order log. On a 200
 * response it hands the parsed entries to the adapter. onAttach must run first, because mActivity
 * is the context for the layout manager and the adapter and supplies the request tag. onResume and
 * onPause report the page start and end to Umeng analytics.
 */
package com.evsatro.campus.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.helperinfo.OrderTimeinfo;
import com.evsatro.normalMode.adapters.DeliveryRouteAdapter;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DeliveryRouteFragment extends Fragment {
    /**
     * Set in onAttach and used as the context and request tag for everything created in
     * onCreateView.
     */
    private Activity mActivity;
    private View view;
    private RecyclerView mRecyclerView;

    private DeliveryRouteAdapter adapter;
    private List<OrderTimeinfo> orderTimeinfos = new ArrayList<>();

    private String order_id;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // The inflated view is kept and reused on later calls, but initView, initVariables and
        // fetchData run on every call, creating a new adapter and sending a new request each time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_delivery_route, container, false);
        }

        // 接收参数
        Bundle args = getArguments();
        // Assumes the fragment was created with arguments holding "order_id".
        order_id = args.getString("order_id");

        initView(view);
        initVariables();
        fetchData();
        return view;
    }


    /**
     * 初始化view控件
     *
     * @param view view
     */
    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));
    }

    /**
     * 初始化变量
     */
    private void initVariables() {
        adapter = new DeliveryRouteAdapter(mActivity);
        adapter.setDatas(orderTimeinfos);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 在线获取数据
     */
    private void fetchData() {
        OkHttpUtils.get()
                .url("https://api.courier-service.example/api/OrderLog/getOrderLog")
                .headers(CommonUtils.getHeader())
                .addParams("order_id", order_id)
                .tag(mActivity.getClass())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Parse errors from fastjson are caught below and reported as a
                            // network error.
                            JSONObject jo = JSON.parseObject(response);
                            if (jo.getIntValue("code") == 200) {
                                // The field gets a new list here, so setDatas must be called
                                // again; the adapter still holds the old list until then.
                                orderTimeinfos = JSON.parseArray(jo.getString("data"), OrderTimeinfo.class);
                                adapter.setDatas(orderTimeinfos);
                                adapter.notifyDataSetChanged();
                            } else {
                                CommonUtils.toast(jo.getString("message"));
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
        // The page name must match the one passed to onPageEnd in onPause for the two events to
        // pair up.
        MobclickAgent.onPageStart("DeliveryRouteFragment"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DeliveryRouteFragment");
    }
}
