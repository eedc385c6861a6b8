package com.evsatro.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.JSONCallBack;
import com.evsatro.model.Agreement;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.evsatro.util.SharedPreferenceUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AboutUsActivity extends BaseActivity {
    private ImageButton btnBack;
    private TextView tvTitle;
    private RecyclerView recyclerView;
    private TextView tvVersion;

    private List<Agreement> agreements = new ArrayList<>();
    private Adapter adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_about_us);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener((v) -> {
            finish();
        });
        tvTitle = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        tvVersion = (TextView) findViewById(R.id.tv_version);

        tvTitle.setText("关于我们");
    }

    @Override
    protected void initVariables() {
        tvVersion.setText(CommonUtils.getVerName());
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        // 读取缓存数据
        if (!TextUtils.isEmpty(SharedPreferenceUtil.getString("agreements"))) {
            agreements = JSON.parseArray(SharedPreferenceUtil.getString("agreements"), Agreement.class);
            adapter.notifyDataSetChanged();
        }
        // 从网络获取数据
        getAgreements();
    }

    private void getAgreements() {
        OkHttpUtils
                .get()
                .url("https://api.courier-platform.example/api/TeamAgreement/getAgreements")
                .headers(CommonUtils.getHeader())
                .tag(AboutUsActivity.class)
                .addParams("type", "1")
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject resp, int id) {
                        if (resp != null) {
                            int code = resp.getIntValue("code");
                            if (code == 200) {
                                // 成功
                                // 保存到缓存
                                SharedPreferenceUtil.putString("agreements", resp.getString("data"));
                                agreements = JSON.parseArray(resp.getString("data"), Agreement.class);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Adapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agreement, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Agreement agreement = agreements.get(position);
            holder.tvTitle.setText(agreement.getTitle());
            holder.itemView.setOnClickListener((v) -> {
                Intent intent = new Intent(AboutUsActivity.this, AgreementActivity.class);
                intent.putExtra("agreement", agreement);
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return agreements.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTitle;

            public ViewHolder(View itemView) {
                super(itemView);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            }
        }
    }
}
