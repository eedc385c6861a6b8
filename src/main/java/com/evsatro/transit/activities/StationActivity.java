/*
 * Lists a station's baskets with their order statistics and opens ReceiveOrderBasketActivity for
 * the basket the user taps. The Station parcelable from the intent supplies both the title and the
 * station_id query parameter. fetchData runs on every onResume and on pull-to-refresh, replaces
 * baskets and hands the new list to the adapter. Requests are tagged with the class so onDestroy
 * can cancel those still pending.
 */
package com.evsatro.transit.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.listener.IRecyclerViewItemClick;
import com.evsatro.transit.adapters.BasketAdapter;
import com.evsatro.transit.model.Basket;
import com.evsatro.transit.model.Station;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class StationActivity extends AppCompatActivity implements View.OnClickListener, IRecyclerViewItemClick, SwipeRefreshLayout.OnRefreshListener {
    private ImageButton btnBack;
    private TextView tvTitle;
    private RecyclerView mRecyclerView;
    private BasketAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private Station station;
    /**
     * Replaced by each successful fetch. Tap positions from the adapter index into this list, so
     * the adapter is handed every new reference.
     */
    private List<Basket> baskets = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_trans);
        // Read before initView, which needs the station name for the title.
        station = getIntent().getParcelableExtra("station");
        initView();
        initVariables();
    }

    private void initView() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(station.getStation_name());
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        //下拉刷新
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
    }

    private void initVariables() {
        adapter = new BasketAdapter(this);
        adapter.setIRecyclerViewItemClick(this);
        adapter.setDatas(baskets);
        mRecyclerView.setAdapter(adapter);
    }

    private void fetchData(){
        // Measuring first lets the refresh spinner show even before the layout's first pass, as on
        // the first onResume.
        refreshLayout.measure(0, 0);
        refreshLayout.setRefreshing(true);
        OkHttpUtils
                .get()
                .url("https://api.courier-app.example/api/courierOrder/getKepOrderStat")
                .headers(CommonUtils.getHeader())
                .addParams("station_id", station.getStation_id())
                .tag(StationActivity.class)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                        // On failure only the spinner stops; the previously loaded baskets stay on
                        // screen.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resultObj = JSON.parseObject(response);
                            refreshLayout.setRefreshing(false);
                            if (resultObj.getIntValue("code") == 200) {
                                // The adapter is pointed at the newly parsed list so it shows the
                                // same list that onItemClick indexes.
                                baskets = JSON.parseArray(resultObj.getString("data"), Basket.class);
                                adapter.setDatas(baskets);
                                adapter.notifyDataSetChanged();
                            } else {
                                // A non-200 code shows the server's message and keeps the old
                                // list.
                                CommonUtils.toast(resultObj.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is handled the same way as a network
                            // failure.
                            e.printStackTrace();
                            CommonUtils.toast("网络异常");
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view that registers this listener.
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //fetch data
        fetchData();
        //umeng
        MobclickAgent.onPageStart("StationActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //umeng
        MobclickAgent.onPageEnd("StationActivity");
        MobclickAgent.onPause(this);
    }


    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        fetchData();
    }

    @Override
    public void onItemClick(int pos) {
        //start next activity
        Intent intent = new Intent(StationActivity.this, ReceiveOrderBasketActivity.class);
        // The tapped Basket goes to the next screen as an extra under "basket".
        intent.putExtra("basket", baskets.get(pos));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //取消网络
        OkHttpUtils.getInstance().cancelTag(StationActivity.class);
    }
}
