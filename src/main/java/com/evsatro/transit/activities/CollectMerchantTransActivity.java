package com.evsatro.transit.activities;

import android.os.Bundle;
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
 * 标记常用商户：点击商户切换“常用”标记，保存后提交所有标记的商户
 */
public class CollectMerchantTransActivity extends AppCompatActivity {
    private SortingMerchantAdapter adapter;
    private List<TransMerchant> transMerchants = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_merchant_trans);
        ((TextView) findViewById(R.id.tv_title)).setText("常用商户");
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        adapter = new SortingMerchantAdapter(this);
        adapter.setDatas(transMerchants);
        adapter.setIRecyclerViewItemClick(position -> {
            transMerchants.get(position).setMark(1 - transMerchants.get(position).getMark());
            adapter.notifyItemChanged(position);
        });
        recyclerView.setAdapter(adapter);
        OkHttpUtils.get().url("https://api.delivery.example/courier/Merchant/getTransferMerchants")
                .headers(CommonUtils.getHeader()).tag(CollectMerchantTransActivity.class).build()
                .execute(callback(data -> {
                    transMerchants = JSON.parseArray(data.getString("data"), TransMerchant.class);
                    adapter.setDatas(transMerchants);
                    adapter.notifyDataSetChanged();
                }));
    }

    private void save() {
        StringBuilder ids = new StringBuilder();
        for (TransMerchant merchant : transMerchants) {
            if (merchant.getMark() == 1) {
                ids.append(ids.length() == 0 ? "" : ",").append(merchant.getMerchant_id());
            }
        }
        OkHttpUtils.post().url("https://api.courier-service.example/api/teamMerchant/markMerchant")
                .headers(CommonUtils.getHeader()).addParams("merchant_ids", ids.toString())
                .tag(CollectMerchantTransActivity.class).build()
                .execute(callback(data -> {
                    CommonUtils.toast("标记成功");
                    finish();
                }));
    }

    private interface OnOk {
        void run(JSONObject response);
    }

    private StringCallback callback(OnOk onOk) {
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = JSON.parseObject(response);
                    if (object.getIntValue("code") == 200) {
                        onOk.run(object);
                    } else {
                        CommonUtils.toast(object.getString("message"));
                    }
                } catch (JSONException e) {
                    CommonUtils.toast("网络异常");
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(CollectMerchantTransActivity.class);
    }
}
