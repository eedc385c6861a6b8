/*
 * Shows a pull-to-refresh list of stations loaded with a single GET request that has no paging.
 * fetchData and the swipe gesture both call onRefresh, which starts the spinner and calls
 * getStations. The response replaces the contents of stations and sets the footer to its end
 * state, and the inner Adapter binds each row from that list. There is no empty-state panel and no
 * load-more listener, so the whole list arrives in one response.
 */
package com.evsatro.center.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseFragment;
import com.evsatro.center.model.CenterStation;
import com.evsatro.http.JSONCallBack;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.LoadMoreWrapper;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class StationFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * The LoadMoreWrapper that the RecyclerView actually holds; this class only ever sets its
     * footer to the end state.
     */
    private LoadMoreWrapper adapter;
    /**
     * getStations fills this list and the Adapter reads it; the list is cleared and refilled,
     * never reassigned.
     */
    private List<CenterStation> stations = new ArrayList<>();


    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_center_station, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);

        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));
        mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        mRefreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mRefreshLayout.setOnRefreshListener(this);
    }


    @Override
    protected void initVariables() {
        // Relies on initViews having run first, because mRecyclerView is assigned there.
        Adapter adapter = new Adapter();
        this.adapter = new LoadMoreWrapper(adapter);
        mRecyclerView.setAdapter(this.adapter);
    }

    @Override
    protected void fetchData() {
        onRefresh();
    }

    private void getStations() {

        OkHttpUtils.get().url("https://api.delivery.example/courier/focusOrder/getSiteOrder")
                .headers(CommonUtils.getHeader())
                .tag(StationFragment.class)
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both callbacks stop the spinner first, so a failed request or a rejected
                // response does not leave it running.
                mRefreshLayout.setRefreshing(false);
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                mRefreshLayout.setRefreshing(false);
                if (jsonObject == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }

                int code = jsonObject.getIntValue("code");
                // A code other than 200 shows the server's message and keeps the current rows.
                if (code != 200) {
                    // 刷新异常
                    CommonUtils.toast(jsonObject.getString("message"));
                } else {
                    // On success the list is replaced in full: it is cleared, the parsed data
                    // array is added, and the change is notified through the wrapper so the
                    // RecyclerView redraws.
                    stations.clear();
                    stations.addAll(JSON.parseArray(jsonObject.getString("data"), CenterStation.class));
                    adapter.notifyDataSetChanged();
                    // Because there is no paging, every successful load marks the end of the list.
                    adapter.setLoadState(adapter.LOADING_END);
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        // Turns the spinner on explicitly so it also shows when the load starts from fetchData
        // rather than from a swipe.
        mRefreshLayout.setRefreshing(true);
        getStations();
    }


    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_center_station, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Rows map one-to-one to entries of stations by position.
            CenterStation station = stations.get(position);
            holder.tvStationName.setText(station.getSite_name());
            holder.tvStationAddress.setText(station.getSite_address());
            holder.tvSurplus.setText(station.getSurplus());
            holder.tvCourierCount.setText(station.getCourier_count());
        }

        @Override
        public int getItemCount() {
            return stations.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvStationName;
            TextView tvStationAddress;
            TextView tvSurplus;
            TextView tvCourierCount;

            public ViewHolder(View itemView) {
                super(itemView);
                tvStationName = itemView.findViewById(R.id.tv_station_name);
                tvStationAddress = itemView.findViewById(R.id.tv_station_address);
                tvSurplus = itemView.findViewById(R.id.tv_surplus);
                tvCourierCount = itemView.findViewById(R.id.tv_courier_count);
            }
        }
    }


}
