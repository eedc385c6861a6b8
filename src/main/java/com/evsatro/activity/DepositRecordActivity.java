/*
 * Lists the courier's deposit payment records with pull-to-refresh. Each refresh shows the spinner
 * and calls getLogs, which replaces the shared deposits list with the parsed data array. A refresh
 * starts from fetchData, from a swipe, or from a tap on the empty-state view. The private Adapter
 * reads that same list, and rows are colored and signed by record type. An empty result hides the
 * list and shows llNoRecord, which also works as a retry button.
 */
package com.evsatro.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.JSONCallBack;
import com.evsatro.model.Deposit;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DepositRecordActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private LinearLayout llNoRecord;

    /**
     * Shared by getLogs, which fills it, and Adapter, which reads it; the list object itself is
     * never replaced, only cleared and refilled.
     */
    private List<Deposit> deposits = new ArrayList<>();
    private Adapter adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_deposit_record);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        mRefreshLayout.measure(0, 0);
        mRefreshLayout.setOnRefreshListener(this);
        llNoRecord = findViewById(R.id.ll_no_record);
        // The empty-state view is clickable so that a tap retries the load through onClick.
        llNoRecord.setOnClickListener(this);

        tvTitle.setText("缴纳记录");
    }

    @Override
    protected void initVariables() {
        // Attached before any data arrives, so the list shows no rows until getLogs fills
        // deposits.
        adapter = new Adapter();
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Set by hand because a refresh started in code (fetchData or the empty-state tap) does
        // not show the spinner by itself.
        mRefreshLayout.setRefreshing(true);
        getLogs();
    }

    private void getLogs() {
        OkHttpUtils.get().url("https://api.courier.example/courier/deposit/listDepositLogs")
                .headers(CommonUtils.getHeader())
                .tag(DepositRecordActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both callbacks stop the spinner first, so it does not keep turning after
                        // a failed request.
                        mRefreshLayout.setRefreshing(false);
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        mRefreshLayout.setRefreshing(false);
                        if (object == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }

                        int code = object.getIntValue("code");
                        if (code != 200) {
                            CommonUtils.toast(object.getString("message"));
                        } else {
                            // Clearing before adding makes each refresh a full replacement; for
                            // example, 3 old records and 2 new ones leave exactly 2.
                            deposits.clear();
                            deposits.addAll(JSON.parseArray(object.getString("data"), Deposit.class));
                            // An empty array hides the list and shows the no-record view, which
                            // then serves as the retry target.
                            if (deposits.size() == 0) {
                                mRefreshLayout.setVisibility(View.GONE);
                                llNoRecord.setVisibility(View.VISIBLE);
                            } else {
                                adapter.notifyDataSetChanged();
                                mRefreshLayout.setVisibility(View.VISIBLE);
                                llNoRecord.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_no_record:
                onRefresh();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(DepositRecordActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DepositRecordActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DepositRecordActivity");
        MobclickAgent.onPause(this);
    }

    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deposit,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Deposit deposit = deposits.get(position);
            holder.tvTypeDesc.setText(deposit.getType_desc());
            holder.tvTime.setText(deposit.getCreate_time());
            // Type "1" is shown green with a plus sign and "2" red with a minus, so a deposit of
            // "100" reads "+100" or "-100"; any other type shows the bare amount.
            if (deposit.getType().equals("1")) {
                holder.tvMoney.setTextColor(getResources().getColor(R.color.text_green));
                holder.tvMoney.setText(String.format("+%s", deposit.getDeposit()));
            } else if (deposit.getType().equals("2")) {
                holder.tvMoney.setTextColor(getResources().getColor(R.color.text_red));
                holder.tvMoney.setText(String.format("-%s", deposit.getDeposit()));
            } else {
                // Holders are recycled, so the color must be reset to the captured default;
                // otherwise a row last bound as red would stay red for a record of another type.
                holder.tvMoney.setTextColor(holder.defaultMoneyColors);
                holder.tvMoney.setText(String.format("%s", deposit.getDeposit()));
            }
            holder.tvDesc.setText(deposit.getDesc());
        }

        @Override
        public int getItemCount() {
            return deposits.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvTypeDesc;
            TextView tvMoney;
            TextView tvTime;
            TextView tvDesc;
            ColorStateList defaultMoneyColors;

            public ViewHolder(View itemView) {
                super(itemView);
                tvTypeDesc = itemView.findViewById(R.id.tv_type_desc);
                tvMoney = itemView.findViewById(R.id.tv_money);
                // Read before any bind changes the color, so it holds the text colors set by the
                // item layout.
                defaultMoneyColors = tvMoney.getTextColors();
                tvTime = itemView.findViewById(R.id.tv_time);
                tvDesc = itemView.findViewById(R.id.tv_desc);
            }
        }
    }

}
