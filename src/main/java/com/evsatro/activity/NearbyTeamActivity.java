/*
 * Lists nearby teams page by page and lets the user send a connect request to one of them.
 * fetchData loads page 1 behind a progress dialog, and later pages are requested by the endless
 * scroll listener. onHttpRequest appends each page to nearbyTeams, advances mPage and sets the
 * footer state of the LoadMoreWrapper. isLoading and isNoMore are shared by the listener and the
 * response handler; they stop the listener from asking again while a page is loading or after an
 * empty page arrives. Tapping connect on an item reaches onConnect through the adapter's
 * INearbyTeam callback.
 */
package com.evsatro.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.adapters.NearbyTeamAdapter;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.HttpMethod;
import com.evsatro.listener.EndlessRecyclerOnScrollListener;
import com.evsatro.model.NearbyTeam;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.LoadMoreWrapper;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//附近团队
public class NearbyTeamActivity extends BaseActivity implements  NearbyTeamAdapter.INearbyTeam,View.OnClickListener{
    private ImageButton btnBack;
    private TextView tvTitle;
    private RecyclerView mRecyclerView;
    private List<NearbyTeam> nearbyTeams=new ArrayList<>();
    private LoadMoreWrapper adapter;
    /**
     * Holds the next page to request. It advances only after a non-empty page arrives, so a failed
     * request retries the same page.
     */
    private int mPage=1;
    /**
     * Request codes that onHttpRequest switches on to tell a page load from a connect reply.
     */
    private final int GET_NEAR_TEAM=1;
    private final int CONNECT=2;
    private boolean isLoading=false;
    private boolean isNoMore=false;


    @Override
    protected void initVariables() {
        NearbyTeamAdapter mAdapter = new NearbyTeamAdapter(nearbyTeams);
        mAdapter.setListener(this);
        // LoadMoreWrapper wraps the real adapter and adds a footer that shows the loading,
        // complete or end state.
        adapter=new LoadMoreWrapper(mAdapter);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(){
            @Override
            public void onLoadMore() {
                //去加载数据
                if(isNoMore || isLoading)return;
                adapter.setLoadState(LoadMoreWrapper.LOADING);
                load();
                isLoading=true;
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_nearby_tuandui);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.nearby_team);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
    }

    @Override
    protected void fetchData() {
        showProgressDialog();
        load();
    }

    private void load(){
        HashMap<String, String> p = new HashMap<>();
        p.put("page",String.valueOf(mPage));
        doHttp(GET_NEAR_TEAM, HttpMethod.GET, "https://api.delivery-app.example/api/Team/getNearTeam", p, NearbyTeamActivity.class);
    }


    @Override
    protected void onHttpRequest(int what, JSONObject response) {
        dismissProgressDialog();
        super.onHttpRequest(what, response);
        // A failed page load, including a null response, clears isLoading and resets the footer so
        // the next scroll can retry. A failed connect gets only the toast below.
        if(what==GET_NEAR_TEAM && (response==null || response.getIntValue("code")!=200)){
            isLoading = false;
            adapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
        if(response==null){
            CommonUtils.toast("网络异常");
            return;
        }else if(response.getIntValue("code")!=200){
            CommonUtils.toast(response.getString("message"));
            return;
        }
        switch (what) {
            case GET_NEAR_TEAM:
                isLoading = false;
                JSONObject jsonObject = JSON.parseObject(response.getString("data"));
                List<NearbyTeam> temps = JSON.parseArray(jsonObject.getString("list"), NearbyTeam.class);
                // An empty page marks the end of the list. The footer shows LOADING_END, isNoMore
                // blocks further scroll loads, and mPage stays as it is.
                if(temps.size()==0){
                    adapter.setLoadState(LoadMoreWrapper.LOADING_END);
                    isNoMore=true;
                    return;
                }
                nearbyTeams.addAll(temps);
                adapter.notifyDataSetChanged();
                adapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
                // For example, if page 1 arrives with items, mPage becomes 2 and the next scroll
                // requests page 2. If page 2 is empty, paging stops.
                mPage++;
                isNoMore=false;
                break;
            case CONNECT:
                CommonUtils.toast("消息发送成功");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onConnect(int position) {
        HashMap<String, String> p = new HashMap<>();
        p.put("type","2");
        // position indexes nearbyTeams, the same list the adapter was built on, so the tapped row
        // and the team id sent as object_id match.
        p.put("object_id",nearbyTeams.get(position).getTeam_id());
        doHttp(CONNECT, HttpMethod.POST, "https://api.delivery-app.example/api/Common/connect", p, NearbyTeamActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NearbyTeamActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NearbyTeamActivity");
        MobclickAgent.onPause(this);
    }
}
