/*
 * Loads the station list from the server and shows it in a three-column grid, with one extra first
 * cell added locally for billing merchants. The fetch runs on each onCreateView and on
 * pull-to-refresh. A tap on cell 0 opens the billing-merchant screen; a tap on any other cell
 * opens the station screen with that Station as an extra. The stations field both feeds the
 * adapter and resolves taps, so grid positions and list indexes always line up.
 */
package com.evsatro.transit.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.listener.IRecyclerViewItemClick;
import com.evsatro.transit.activities.BillingMerchantReceiveActivity;
import com.evsatro.transit.activities.StationActivity;
import com.evsatro.transit.adapters.StationAdapter;
import com.evsatro.transit.model.Station;
import com.evsatro.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 收单: 显示各个站点, 首项为发单商户
 */
public class ReceivingFragment extends Fragment implements IRecyclerViewItemClick,
        SwipeRefreshLayout.OnRefreshListener {

	private Activity mActivity;
	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout refreshLayout;
	private View view;

	private StationAdapter adapter;
	private List<Station> stations = new ArrayList<>();

	@Override
	public void onAttach(Activity mActivity) {
		super.onAttach(mActivity);
		this.mActivity = mActivity;
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The view is inflated once and reused; the views, the adapter and the fetch are set up
		// again on each call.
		if(view == null){
			view = inflater.inflate(R.layout.fragment_receiving, container, false);
		}
		initView(view);
		initVariables();
		// Loads on view creation rather than on resume, so returning to this screen does not
		// reload it.
		fetchData();
		return view;
	}

	private void initView(View view) {
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity,3));
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeColors(Color.BLUE,Color.GREEN,Color.RED,Color.YELLOW);
	}

	private void initVariables() {
		adapter = new StationAdapter(mActivity);
		adapter.setDatas(stations);
		adapter.setIRecyclerViewItemClick(this);
		mRecyclerView.setAdapter(adapter);
	}

	private void fetchData(){
		// Measuring first lets the refresh indicator show before the first layout pass.
		refreshLayout.measure(0, 0);
		refreshLayout.setRefreshing(true);
		OkHttpUtils.get().url("https://api.courier-transit.example/api/station/getStations")
				.headers(CommonUtils.getHeader())
				.tag(mActivity.getClass()).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// On failure the old stations stay on screen; only the indicator is stopped.
				CommonUtils.toast("网络异常");
				refreshLayout.setRefreshing(false);
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject object = (JSONObject) JSON.parse(response);
					refreshLayout.setRefreshing(false);
					if(object.getIntValue("code") == 200){
						// The field is replaced and handed to the adapter, so taps and drawn cells
						// use the same list.
						stations = JSON.parseArray(object.getString("data"), Station.class);
						//在首位添加一个对象表示发单商户
						Station station = new Station();
						// The placeholder has only a name; it shifts server station k to grid
						// position k + 1.
						station.setStation_name("发单商户");
						stations.add(0, station);
						adapter.setDatas(stations);
						adapter.notifyDataSetChanged();
					} else {
						CommonUtils.toast(object.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CommonUtils.toast("网络异常");
					refreshLayout.setRefreshing(false);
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
		// Cell 0 is the placeholder and is never passed on; any other position sends the real
		// Station, which putExtra requires to be Serializable or Parcelable.
		if (position == 0){
			Intent intent = new Intent(mActivity, BillingMerchantReceiveActivity.class);
			mActivity.startActivity(intent);
		} else {
			Intent intent = new Intent(mActivity, StationActivity.class);
			intent.putExtra("station", stations.get(position));
			mActivity.startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart("ReceivingFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPageEnd("ReceivingFragment");
	}

}
