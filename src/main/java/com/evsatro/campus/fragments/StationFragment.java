/*
 * Shows the station statistics list and reloads it each time the fragment becomes visible or the
 * user pulls to refresh. getStationStat replaces the contents of stations, which is the list the
 * adapter was built with. Tapping a row opens the station screen with that Station object.
 */
package com.evsatro.campus.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseFragment;
import com.evsatro.campus.activities.StationActivity;
import com.evsatro.campus.adapters.StationAdapter;
import com.evsatro.campus.model.Station;
import com.evsatro.http.JSONCallBack;
import com.evsatro.listener.IRecyclerViewItemClick;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class StationFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, IRecyclerViewItemClick {
    /**
     * Bundle key under which newInstance stores its parameter; getArguments keeps the bundle
     * across fragment recreation.
     */
    private static String ARG_PARAM = "param_key";
    private String argParam;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private List<Station> stations = new ArrayList<>();
    private StationAdapter adapter;

    /**
     * Factory that passes the parameter through the arguments bundle instead of a constructor, so
     * the framework can recreate the fragment with it.
     */
    public static StationFragment newInstance(String param) {
        StationFragment fragment = new StationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_station, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        mRefreshLayout.measure(0, 0);
    }

    @Override
    protected void initVariables() {
        adapter = new StationAdapter(stations);
        adapter.setIRecyclerViewItemClick(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {

    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeForFragmentManager) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeForFragmentManager);
        // Reloads every time the fragment becomes visible, so returning from a station screen
        // shows fresh figures.
        if (isVisibleToUser){
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Starts the spinner by hand so visibility reloads show it too; both request callbacks
        // stop it.
        mRefreshLayout.setRefreshing(true);
        getStationStat();
    }

    /**
     * GETs station statistics and parses the data array into Station objects. On a code other than
     * 200 the server's message is shown and the old list stays. The list is refilled in place
     * because the adapter holds this same object.
     */
    private void getStationStat() {
        OkHttpUtils.get().url("https://api.campus-courier.example/courier/transfer/getStationStat")
                .headers(CommonUtils.getHeader()).tag(StationFragment.class).build()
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
                                stations.clear();
                                stations.addAll(JSON.parseArray(response.getString("data"), Station.class));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(mActivity, StationActivity.class);
        // Passing the object as an extra requires Station to be Serializable or Parcelable.
        intent.putExtra("station", stations.get(position));
        startActivity(intent);
    }
}
