package com.evsatro.transit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.transit.adapters.SortingMerchantAdapter;
import com.evsatro.transit.model.TransMerchant;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.jiuyi.distributor.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 发单商户收单：列出发单商户（常用的在前），点击进入该商户的待收订单（ReceiveOrderMerchantActivity）
 */
public class BillingMerchantReceiveActivity extends AppCompatActivity {
    private SwipeRefreshLayout refreshLayout;
    private SortingMerchantAdapter adapter;
    private List<TransMerchant> transMerchants = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_merchant);
        ((TextView) findViewById(R.id.tv_title)).setText("发单商户");
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this::fetchData);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        adapter = new SortingMerchantAdapter(this);
        adapter.setDatas(transMerchants);
        adapter.setIRecyclerViewItemClick(position -> startActivity(new Intent(this, ReceiveOrderMerchantActivity.class)
                .putExtra("transMerchant", transMerchants.get(position))));
        recyclerView.setAdapter(adapter);
        fetchData();
    }

    private void fetchData() {
        refreshLayout.setRefreshing(true);
        OkHttpUtils.get().url("https://api.delivery.example/courier/Merchant/getTransferMerchants")
                .headers(CommonUtils.getHeader())
                .tag(BillingMerchantReceiveActivity.class)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        refreshLayout.setRefreshing(false);
                        try {
                            JSONObject object = JSON.parseObject(response);
                            if (object.getIntValue("code") == 200) {
                                transMerchants = JSON.parseArray(object.getString("data"), TransMerchant.class);
                                adapter.setDatas(transMerchants);
                                adapter.notifyDataSetChanged();
                            } else {
                                CommonUtils.toast(object.getString("message"));
                            }
                        } catch (JSONException e) {
                            CommonUtils.toast("网络异常");
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(BillingMerchantReceiveActivity.class);
    }
}
