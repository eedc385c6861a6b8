/*
 * Lists the couriers of one station with their order stats and opens a courier's sorting orders
 * when one is tapped. The station comes from the fragment arguments in onCreateView and is sent as
 * the station_id query parameter, so fetchData depends on initVariables having run. onResume and
 * pull-to-refresh both start the load. Each successful response replaces transCouriers and is
 * handed to the adapter. Taps read the courier at the tapped position from that same list.
 */
package com.evsatro.transit.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.listener.IRecyclerViewItemClick;
import com.evsatro.transit.activities.SortingOrderStaffActivity;
import com.evsatro.transit.adapters.SortingStaffAdapter;
import com.evsatro.transit.model.Station;
import com.evsatro.transit.model.TransCourier;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SortingStaffFragment extends Fragment implements IRecyclerViewItemClick,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Host activity saved in onAttach. It is the context for views and intents, and its class tags
     * the request.
     */
    private Activity mActivity;

    /**
     * Cached root view, inflated at most once per instance; the list and adapter are still rebuilt
     * on each onCreateView.
     */
    private View view;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Starts empty so the adapter has a non-null list before the first response; each successful
     * fetch replaces it.
     */
    private List<TransCourier> transCouriers = new ArrayList<>();
    private SortingStaffAdapter adapter;

    private Station station;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_sorting_staff, container, false);
        }
        initView(view);
        initVariables();
        return view;
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));

        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);

    }

    private void initVariables() {
        // Requires a Parcelable "station" argument. Both fetchData and onItemClick read its id, so
        // it must be set before either runs.
        station = getArguments().getParcelable("station");

        adapter = new SortingStaffAdapter();
        adapter.setIRecyclerViewItemClick(this);
        // The adapter shares this list object with onItemClick.
        adapter.setDatas(transCouriers);
        mRecyclerView.setAdapter(adapter);
    }

    private void fetchData() {
        // measure first so the refresh spinner is shown before the first layout pass
        refreshLayout.measure(0, 0);
        refreshLayout.setRefreshing(true);
        String url = "https://api.delivery.example/api/courierOrder/getCourierOrderStat";

        OkHttpUtils.get().url(url)
                .headers(CommonUtils.getHeader())
                .addParams("station_id", station.getStation_id())
                .tag(mActivity.getClass())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(response);

                            // The spinner stops before the code check so both the success and the
                            // server-error path end it.
                            refreshLayout.setRefreshing(false);
                            // Any code other than 200 shows the server's "message" and keeps the
                            // old list.
                            if (jsonObject.getIntValue("code") == 200) {

                                // This assigns a new list object, so the adapter must be given it
                                // again below to keep tap positions matching what is shown.
                                transCouriers = JSON.parseArray(jsonObject.getString("data"), TransCourier.class);

                                adapter.setDatas(transCouriers);
                                adapter.notifyDataSetChanged();
                            } else {
                                CommonUtils.toast(jsonObject.getString("message"));
                            }

                        } catch (JSONException e) {
                            // A parse failure also stops the spinner and shows the same toast as a
                            // network error.
                            CommonUtils.toast("网络异常");
                            refreshLayout.setRefreshing(false);
                        }
                    }

                });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh runs the same request as onResume.
        fetchData();
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(mActivity, SortingOrderStaffActivity.class);
        intent.putExtra("station_id", station.getStation_id());
        // Only the courier's name and id are passed, both read from the entry at the tapped
        // position.
        intent.putExtra("courier_name", transCouriers.get(position).getCourier_name());
        intent.putExtra("courier_id", transCouriers.get(position).getCourier_id());
        mActivity.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so data is fresh after returning from the courier's order
        // screen.
        fetchData();
        MobclickAgent.onPageStart("SortingStaffFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page opened in onResume.
        MobclickAgent.onPageEnd("SortingStaffFragment");
    }
}
