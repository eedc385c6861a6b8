/*
 * Shows the courier's withdrawal records as a paged list with pull-to-refresh and load-more at the
 * end of the scroll. Both refresh and load-more call load(), which requests the page held in
 * mPage. The reply arrives in onHttpRequest, where isRefresh decides whether the list is replaced
 * or appended, and an empty page ends paging through isNoMore. The inner Adapter reads the shared
 * withdrawRecords list and is wrapped by LoadMoreWrapper, which draws the footer load state. When
 * the intent carries an empty withdraw type, no request is made and a notice is shown in place of
 * the list.
 */
package com.evsatro.activity;

import android.graphics.Color;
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
import com.evsatro.http.HttpMethod;
import com.evsatro.listener.EndlessRecyclerOnScrollListener;
import com.evsatro.model.WithdrawRecord;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.LoadMoreWrapper;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WithdrawHistoryActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageButton btnBack;
    private TextView tvTitle;
    private LinearLayout llNoBalance;
    private TextView tvNoBalance;

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LoadMoreWrapper adapter;

    /**
     * Request code passed to doHttp and matched in onHttpRequest so the reply is parsed as a list
     * of withdrawal records.
     */
    private final int GET_WITHDRAW_LIST = 1;

    /**
     * Backing list read by Adapter; onHttpRequest clears it on a refresh and appends every
     * non-empty page.
     */
    private List<WithdrawRecord> withdrawRecords = new ArrayList<>();

    /**
     * Page number sent by load(). onRefresh resets it to 1, and it goes up only after a page with
     * records arrives, so a failed or empty reply asks for the same page next time.
     */
    private int mPage = 1;
    /**
     * isLoading blocks a second load-more while one is pending, isRefresh tells onHttpRequest
     * whether to replace or append, and isNoMore stops load-more after an empty page.
     */
    private boolean isLoading = false;
    private boolean isRefresh = true;
    private boolean isNoMore = false;

    private String courier_withdraw_type = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_withdraw_history);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tvTitle.setText("提现记录");
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        llNoBalance = (LinearLayout) findViewById(R.id.ll_no_balance);
        tvNoBalance = (TextView) findViewById(R.id.tv_no_balance);
        mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        mRefreshLayout.measure(0, 0);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initVariables() {
        courier_withdraw_type = getIntent().getStringExtra("courier_withdraw_type");
        Adapter adapter1 = new Adapter();
        adapter = new LoadMoreWrapper(adapter1);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (!isNoMore && !isLoading) {
                    // loading
                    adapter.setLoadState(LoadMoreWrapper.LOADING);
                    // Marks this request as an append, so onHttpRequest keeps the records already
                    // shown.
                    isRefresh = false;
                    load();
                    isLoading = true;
                }
            }
        });
    }

    @Override
    protected void fetchData() {
        // An empty type shows the notice and hides the list; load() is never called on this path.
        if (courier_withdraw_type.equals("")) {
            llNoBalance.setVisibility(View.VISIBLE);
            tvNoBalance.setText("团队未开启配送员自主提现功能\n暂无资金记录");
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRefreshLayout.setRefreshing(true);
            load();
        }
    }

    @Override
    protected void onHttpRequest(int requestType, JSONObject data) {
        // The spinner and isLoading are reset before the error checks, so a failed request does
        // not leave load-more blocked and the next scroll can retry.
        mRefreshLayout.setRefreshing(false);
        isLoading = false;
        if (data == null) {
            CommonUtils.toast("网络异常");
            return;
        }
        // Any code other than 200 only shows the server message; the list, mPage and the flags are
        // left as they were.
        if (data.getInteger("code").intValue() != 200) {
            CommonUtils.toast(data.getString("message"));
            return;
        }
        if (requestType == GET_WITHDRAW_LIST) {
            List<WithdrawRecord> records = JSON.parseArray(data.getString("data"), WithdrawRecord.class);
            // A refresh empties the list and notifies at once, so the adapter holds no stale
            // positions even when the early return below is taken.
            if (isRefresh) {
                withdrawRecords.clear();
                adapter.notifyDataSetChanged();
            }
            // An empty first page shows the no-records notice and returns before the footer state
            // or isNoMore are touched.
            if (isRefresh && records.size() == 0) {
                llNoBalance.setVisibility(View.VISIBLE);
                tvNoBalance.setText("没有记录");
                return;
            } else {
                llNoBalance.setVisibility(View.GONE);
            }
            // With records on pages 1 and 2, mPage reaches 3. If page 3 comes back empty, the
            // footer shows the end state, isNoMore becomes true and mPage stays 3. Only a later
            // non-empty page sets isNoMore back to false.
            if (records.size() == 0) {
                // no more data
                adapter.setLoadState(LoadMoreWrapper.LOADING_END);
                isNoMore = true;
            } else {
                withdrawRecords.addAll(records);
                adapter.notifyDataSetChanged();
                // load complete
                adapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
                isNoMore = false;
                mPage++;
            }
        }
    }

    /**
     * Only the page number is sent. The class tag lets onDestroy cancel the request.
     */
    private void load() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("page", String.valueOf(mPage));
        doHttp(GET_WITHDRAW_LIST, HttpMethod.GET, "https://api.courier.example/courier/account/getWithdrawList", maps, WithdrawHistoryActivity.class);
    }

    @Override
    public void onRefresh() {
        mRefreshLayout.setRefreshing(true);
        // isNoMore is not reset here; it returns to false once page 1 comes back with records.
        mPage = 1;
        isRefresh = true;
        load();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @Override
        public Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Adapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraw, parent, false));
        }

        @Override
        public void onBindViewHolder(Adapter.ViewHolder holder, int position) {
            WithdrawRecord withdrawRecord = withdrawRecords.get(position);
            holder.tvAccount.setText(withdrawRecord.getAccount());
            holder.tvMoney.setText("￥" + withdrawRecord.getMoney());
            // The update time is shown unless the server sends the string "0", in which case the
            // create time is shown instead.
            holder.tvTime.setText(withdrawRecord.getUpdate_time().equals("0") ? withdrawRecord.getCreate_time() : withdrawRecord.getUpdate_time());
            // Status "1", "2" and "3" each set a label and a colour. Any other value clears the
            // label but keeps the colour the recycled holder had before.
            switch (withdrawRecord.getStatus()) {
                case "1":
                    holder.tvStatus.setText("等待提现");
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.text_blue));
                    break;
                case "2":
                    holder.tvStatus.setText("提现成功");
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.text_green));
                    break;
                case "3":
                    holder.tvStatus.setText("提现失败");
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.text_red));
                    break;
                default:
                    holder.tvStatus.setText("");
            }
            holder.tvStatusDesc.setText(withdrawRecord.getDesc());
        }

        @Override
        public int getItemCount() {
            return withdrawRecords.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvAccount;
            TextView tvMoney;
            TextView tvTime;
            TextView tvStatus;
            TextView tvStatusDesc;
            View viewLine;

            public ViewHolder(View itemView) {
                super(itemView);
                tvAccount = (TextView) itemView.findViewById(R.id.tv_account);
                tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
                tvTime = (TextView) itemView.findViewById(R.id.tv_time);
                tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
                tvStatusDesc = (TextView) itemView.findViewById(R.id.tv_status_desc);
                viewLine = itemView.findViewById(R.id.view_line);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this class, so no reply reaches onHttpRequest after
        // the views are gone.
        OkHttpUtils.getInstance().cancelTag(WithdrawHistoryActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page analytics start here and are closed by the matching calls in onPause.
        MobclickAgent.onPageStart("WithdrawHistoryActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WithdrawHistoryActivity");
        MobclickAgent.onPause(this);
    }
}
