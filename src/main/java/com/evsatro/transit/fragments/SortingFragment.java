/*
 * Loads the station list from the server into a vertical list; a tap opens the sorting screen for
 * that station. The fetch runs on each onCreateView and on pull-to-refresh, and the stations field
 * both feeds the adapter and resolves taps. Unlike the receiving screen, no placeholder is added,
 * so list position equals the server index. newInstance packs a string into the fragment's
 * arguments under ARG_PARAM.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.listener.IRecyclerViewItemClick;
import com.evsatro.transit.activities.SortingStationActivity;
import com.evsatro.transit.adapters.SortingAdapter;
import com.evsatro.transit.model.Station;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 分拣: 显示各个站点, 点击进入站点进行分拣
 */
public class SortingFragment extends Fragment implements IRecyclerViewItemClick , SwipeRefreshLayout.OnRefreshListener {

   /**
    * Bundle key for the string that newInstance stores.
    */
   private static String ARG_PARAM = "param_key";

   private String argParam;
   private Activity mActivity;
   private RecyclerView mRecyclerView;
   private SwipeRefreshLayout refreshLayout;

   private View view;

   private SortingAdapter adapter;
   private List<Station> stations = new ArrayList<>();

   @Override
   public void onAttach(Activity mActivity) {
      super.onAttach(mActivity);
      this.mActivity = mActivity;
   }

   //fragment初始化参数
   public static SortingFragment newInstance(String param) {
      // Passing the value through setArguments keeps it when the system recreates the fragment,
      // which a constructor argument would not do.
      SortingFragment fragment = new SortingFragment();
      Bundle bundle = new Bundle();
      bundle.putString(ARG_PARAM, param);
      fragment.setArguments(bundle);
      return fragment;
   }

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      // The view is inflated once and reused; the views, the adapter and the fetch are set up
      // again on each call.
      if(view == null){
         view = inflater.inflate(R.layout.fragment_sorting, container, false);
      }
      initView(view);
      initVariables();
      // Loads on view creation, not on resume, so coming back from the sorting screen shows the
      // earlier list until the user pulls to refresh.
      fetchData();
      return view;
   }

   private void initView(View view) {
      mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
      mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));
      refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
      refreshLayout.setOnRefreshListener(this);
      refreshLayout.setColorSchemeColors(Color.BLUE,Color.GREEN,Color.RED,Color.YELLOW);
   }

   private void initVariables() {
      adapter = new SortingAdapter(mActivity);
      adapter.setIRecyclerViewItemClick(this);
      adapter.setDatas(stations);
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
            CommonUtils.toast("网络异常");
            // On failure the old stations stay on screen; only the indicator is stopped.
            refreshLayout.setRefreshing(false);
         }

         @Override
         public void onResponse(String response, int id) {
            try {
               JSONObject object = (JSONObject) JSON.parse(response);
               refreshLayout.setRefreshing(false);
               // Only code 200 counts as success; any other code shows the server's message and
               // keeps the old list.
               if(object.getIntValue("code") == 200){
                  // The field is replaced and handed to the adapter, so onItemClick reads the same
                  // list that is drawn.
                  stations = JSON.parseArray(object.getString("data"), Station.class);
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
      Intent intent = new Intent(mActivity, SortingStationActivity.class);
      // The Station object is sent whole, so putExtra requires it to be Serializable or
      // Parcelable.
      intent.putExtra("station", stations.get(position));
      mActivity.startActivity(intent);

   }

   @Override
   public void onResume() {
      // Starts analytics page tracking under this fragment's name; onPause ends it with the same
      // name.
      super.onResume();
      //友盟统计
      MobclickAgent.onPageStart("SortingFragment");
   }

   @Override
   public void onPause() {
      super.onPause();
      //友盟统计
      MobclickAgent.onPageEnd("SortingFragment");
   }

}
