/*
 * Lists the merchants available for transfer in a three-column grid and filters them locally by
 * name as the user types. getMerchants replaces campusMerchantsAll and shows all of it, and the
 * search watcher rebuilds campusMerchantsShow from campusMerchantsAll on every edit. Becoming
 * visible or a pull-to-refresh reloads from the server and clears the search box. Tapping a tile
 * opens the merchant screen with that merchant object, and resume/pause report page start and end
 * to analytics.
 */
package com.evsatro.campus.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseFragment;
import com.evsatro.campus.activities.MerchantActivity;
import com.evsatro.campus.adapters.MerchantAdapter;
import com.evsatro.campus.model.CampusMerchant;
import com.evsatro.http.JSONCallBack;
import com.evsatro.listener.IRecyclerViewItemClick;
import com.evsatro.util.CommonUtils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ReceivingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, IRecyclerViewItemClick {
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private MaterialEditText etSearch;

    /**
     * Full server list; the search filter reads from this list and never changes it.
     */
    private List<CampusMerchant> campusMerchantsAll = new ArrayList<>();
    /**
     * Same list object the adapter holds, so it is changed in place and never reassigned.
     */
    private List<CampusMerchant> campusMerchantsShow = new ArrayList<>();
    private MerchantAdapter adapter;

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_receiving, container, false);
        etSearch = (MaterialEditText) view.findViewById(R.id.et_search);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        mRefreshLayout.measure(0, 0);
    }

    @Override
    protected void initVariables() {
        adapter = new MerchantAdapter(campusMerchantsShow);
        adapter.setIRecyclerViewItemClick(this);
        mRecyclerView.setAdapter(adapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                campusMerchantsShow.clear();
                for (CampusMerchant merchant : campusMerchantsAll){
                    if (merchant.getMerchant_name().contains(editable)){
                        campusMerchantsShow.add(merchant);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeForFragmentManager) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeForFragmentManager);
        // Reloads every time the fragment becomes visible; fetchData stays empty because loading
        // depends on visibility.
        if (isVisibleToUser){
            onRefresh();
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(mActivity, MerchantActivity.class);
        // Indexes the filtered list, so a tile tapped during a search opens the right merchant.
        // Passing the object as an extra requires CampusMerchant to be Serializable or Parcelable.
        intent.putExtra("campusMerchant", campusMerchantsShow.get(position));
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        mRefreshLayout.setRefreshing(true);
        getMerchants();
        // Clearing the text fires afterTextChanged at once, which shows the old full list while
        // the request is still running. The response then replaces both lists.
        etSearch.setText("");
    }

    @Override
    protected void fetchData() {

    }

    private void getMerchants() {
        OkHttpUtils.get().url("https://api.campus-courier.example/courier/Merchant/getTransferMerchants")
                .headers(CommonUtils.getHeader()).tag(ReceivingFragment.class).build()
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
                                // Shows the full new list, which matches the search box that
                                // onRefresh cleared.
                                campusMerchantsShow.clear();
                                campusMerchantsAll.clear();
                                campusMerchantsAll.addAll(JSON.parseArray(response.getString("data"), CampusMerchant.class));
                                campusMerchantsShow.addAll(campusMerchantsAll);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must be paired with onPageEnd in onPause so the page time is measured per visible
        // period.
        MobclickAgent.onPageStart("ReceivingFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReceivingFragment");
    }
}
