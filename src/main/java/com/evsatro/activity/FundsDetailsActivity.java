/*
 * Lists fund records page by page, with a sticky month header above each group. When the
 * withdraw-type extra is empty, it shows only a notice and makes no request. Otherwise load
 * requests page mPage with the current type and date filters. Each load takes a new number from
 * requestSeq, and onHttpRequest drops any reply whose actionId is not the latest, so a slow older
 * reply cannot overwrite a newer one. Pull-to-refresh and the search dialog reset to page 1 with
 * isRefresh set, so the next reply replaces the list. Scrolling to the bottom appends the next
 * page until an empty page sets isNoMore.
 */
package com.evsatro.activity;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.HttpMethod;
import com.evsatro.model.FundsDetail;
import com.evsatro.util.CommonUtils;
import com.evsatro.views.FundsDetailsDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FundsDetailsActivity extends BaseActivity implements View.OnClickListener, FundsDetailsDialog.OnSearch, SwipeRefreshLayout.OnRefreshListener {
    /**
     * First request number. load increments requestSeq before sending, so the first request
     * actually uses 2.
     */
    private final int GET_CAPITAL_LIST = 1;
    private StickyListHeadersListView mListView;
    private ImageButton btnBack;
    private TextView tvTitle;
    private ImageButton btnSearch;
    private ProgressBar pbLoading;
    private TextView tvLoading;
    private LinearLayout llEnd;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Next page to request. It starts at 1 and rises only after a non-empty page has been
     * appended.
     */
    private int mPage = 1;
    /**
     * Total item count last reported by onScroll; the scroll listener compares the last visible
     * position against it.
     */
    private int mTotalItemCount;
    /**
     * True while a request is in flight, so the scroll listener does not start a second page load.
     */
    private boolean isLoading = false;
    /**
     * True when the next reply should replace the list rather than be appended to it.
     */
    private boolean isRefresh = true;
    private int requestSeq = GET_CAPITAL_LIST;
    /**
     * Set by an empty page and cleared by a non-empty one; while set, scrolling starts no more
     * loads.
     */
    private boolean isNoMore = false;
    private Adapter adapter;
    private List<FundsDetail> fundsDetails = new ArrayList<>();
    private FundsDetailsDialog fundsDetailsDialog;
    /**
     * Type filter from the search dialog. 0 means load sends no type parameter.
     */
    private int type;
    private String start_time = "";
    private String end_time = "";
    private String courier_withdraw_type = "";
    private LinearLayout llNoBalance;
    private TextView tvNoBalance;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_funds_details);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnSearch = (ImageButton) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mListView = (StickyListHeadersListView) findViewById(R.id.list_view);
        // Footer with a loading state, an end marker and an empty state; the lv helper methods
        // switch which of its parts are visible.
        View footView = LayoutInflater.from(this).inflate(R.layout.layout_refresh_footer, null, false);
        pbLoading = (ProgressBar) footView.findViewById(R.id.pb_loading);
        tvLoading = (TextView) footView.findViewById(R.id.tv_loading);
        llEnd = (LinearLayout) footView.findViewById(R.id.ll_end);
        mListView.addFooterView(footView);
        llNoBalance = (LinearLayout) findViewById(R.id.ll_no_balance);
        tvNoBalance = (TextView) findViewById(R.id.tv_no_balance);
        mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        mRefreshLayout.measure(0, 0);
        mRefreshLayout.setOnRefreshListener(this);
        tvTitle.setText("资金明细");
    }

    @Override
    protected void initVariables() {
        //自主提现类型，空表示未开启此功能
        courier_withdraw_type = getIntent().getStringExtra("courier_withdraw_type");
        adapter = new Adapter();
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int lastVisiblePosition = mListView.getLastVisiblePosition();
                // Starts a load only when scrolling has stopped, the final item is the last one
                // visible, no load is running and the last page was not empty. isRefresh is
                // cleared so the reply is appended.
                if (!isLoading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisiblePosition == (mTotalItemCount - 1) && !isNoMore) {
                    isRefresh = false;
                    lvLoading();
                    load();
                    isLoading = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mTotalItemCount = totalItemCount;
            }
        });
    }

    @Override
    protected void fetchData() {
        // In that case no request is made and the list stays hidden behind the message panel.
        if (courier_withdraw_type.equals("")) {
            llNoBalance.setVisibility(View.VISIBLE);
            tvNoBalance.setText("团队未开启配送员自主提现功能\n暂无资金记录");
            mListView.setVisibility(View.GONE);
        } else {
            mRefreshLayout.setRefreshing(true);
            load();
        }
    }

    /**
     * 加载
     */
    private void load(){
        HashMap<String,String> map = new HashMap<>();
        map.put("page",String.valueOf(mPage));
        // With type 0 the key is left out. The date keys are always sent, as empty strings until a
        // search sets them.
        if (type!=0){
            map.put("type",String.valueOf(type));
        }
        map.put("start_time", start_time);
        map.put("end_time", end_time);
        isLoading = true;
        // The pre-incremented requestSeq becomes this request's action id. The class is passed as
        // the tag so onDestroy can cancel the request.
        doHttp(++requestSeq, HttpMethod.GET, "https://api.delivery.example/courier/account/getCapitalList", map, FundsDetailsActivity.class);
    }

    @Override
    protected void onHttpRequest(int actionId, JSONObject response) {
        // A reply to a superseded request is ignored entirely, including the spinner and
        // isLoading; the newer request resets those when it returns.
        if (actionId != requestSeq) {
            return;
        }
        mRefreshLayout.setRefreshing(false);
        isLoading = false;
        if (response == null) {
            CommonUtils.toast("网络异常");
            return;
        }

        if (!(response.getIntValue("code") == 200)) {
            CommonUtils.toast(response.getString("message"));
            return;
        }
        if (actionId == requestSeq) {
            List<FundsDetail> fundsDetailList = JSON.parseArray(response.getString("data"), FundsDetail.class);
            // On refresh, the old rows are cleared only now, when the new page arrives.
            // Pull-to-refresh therefore keeps showing the previous data while it waits.
            if (isRefresh) {
                fundsDetails.clear();
                adapter.notifyDataSetChanged();
            }
            // A first page with no rows shows the "no records" panel and hides every footer state.
            // isNoMore stops scroll loading.
            if (isRefresh&&fundsDetailList.size()==0){
                llNoBalance.setVisibility(View.VISIBLE);
                tvNoBalance.setText("没有记录");
                isNoMore = true;
                lvNoData();
                return;
            }
            llNoBalance.setVisibility(View.GONE);
            // An empty later page means the end has been reached: the footer shows its end marker
            // and mPage stays unchanged.
            if (fundsDetailList.size() == 0) {
                lvLoadingEnd();
                isNoMore = true;
                return;
            }
            fundsDetails.addAll(fundsDetailList);
            adapter.notifyDataSetChanged();
            lvLoadingComplete();
            isNoMore = false;
            // For example, after pages 1 and 2 have both returned rows, mPage is 3, so the next
            // scroll load asks for page 3.
            mPage ++;
        }
    }

    /** 加载中显示*/
    private void lvLoading(){
        pbLoading.setVisibility(View.VISIBLE);
        tvLoading.setVisibility(View.VISIBLE);
        llEnd.setVisibility(View.GONE);
    }

    /** 加载完成显示*/
    private void lvLoadingComplete(){
        pbLoading.setVisibility(View.INVISIBLE);
        tvLoading.setVisibility(View.INVISIBLE);
        llEnd.setVisibility(View.GONE);
    }

    /** 加载结束显示*/
    private void lvLoadingEnd(){
        pbLoading.setVisibility(View.GONE);
        tvLoading.setVisibility(View.GONE);
        llEnd.setVisibility(View.VISIBLE);
    }

    /** 没有数据显示*/
    private void lvNoData(){
        pbLoading.setVisibility(View.GONE);
        tvLoading.setVisibility(View.GONE);
        llEnd.setVisibility(View.GONE);

    }

    @Override
    public void onRefresh() {
        mRefreshLayout.setRefreshing(true);
        // Unlike onSearch, the current rows are kept until the reply arrives, where isRefresh
        // makes onHttpRequest clear them.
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
            case R.id.btn_search:
                fundsDetailsDialog = FundsDetailsDialog.newInstance(null);
                fundsDetailsDialog.setOnSearch(this);
                fundsDetailsDialog.show(getSupportFragmentManager(), "FundsDetailsDialog");
                break;
        }
    }

    @Override
    public void onSearch(int type, String start_time, String end_time) {
        // The filters are stored first so load sends them. The rows are cleared at once, then page
        // 1 is requested with isRefresh set so the reply replaces the list.
        this.type = type;
        this.start_time = start_time;
        this.end_time = end_time;
        mRefreshLayout.setRefreshing(true);
        fundsDetails.clear();
        adapter.notifyDataSetChanged();
        mPage = 1;
        isRefresh = true;
        load();
        // Closes the dialog instance stored by onClick.
        fundsDetailsDialog.dismiss();
    }

    private class Adapter extends BaseAdapter implements StickyListHeadersAdapter {

        @Override
        public int getCount() {
            return fundsDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return fundsDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(FundsDetailsActivity.this).inflate(R.layout.item_founds_detail, parent, false);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
                holder.tvBalance = (TextView) convertView.findViewById(R.id.tv_balance);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FundsDetail fundsDetail = fundsDetails.get(position);
            holder.tvTitle.setText(fundsDetail.getTitle());
            // Positive amounts get a "+" prefix and blue text. Negative amounts keep their own
            // minus sign and are red. Zero is blue with no sign.
            if (fundsDetail.getMoney()>0.00){
                holder.tvMoney.setTextColor(getResources().getColor(R.color.text_blue));
                holder.tvMoney.setText("+" + CommonUtils.subZeroAndDot(String.valueOf(fundsDetail.getMoney() )));
            }else if (fundsDetail.getMoney()<0.00){
                holder.tvMoney.setTextColor(getResources().getColor(R.color.text_red));
                holder.tvMoney.setText(CommonUtils.subZeroAndDot(String.valueOf(fundsDetail.getMoney() )));
            }else if (fundsDetail.getMoney()==0.00){
                holder.tvMoney.setTextColor(getResources().getColor(R.color.text_blue));
                holder.tvMoney.setText(CommonUtils.subZeroAndDot(String.valueOf(fundsDetail.getMoney() )));
            }

            holder.tvBalance.setText("余额：" + fundsDetail.getBalance());
            holder.tvTime.setText(fundsDetail.getCreate_time());
            // Type "1" rows show the trade number; every other type shows desc.
            if (fundsDetail.getType().equals("1")) {
                holder.tvDesc.setText("单号：" + fundsDetail.getTrade_no());
            } else {
                holder.tvDesc.setText(fundsDetail.getDesc());
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvTitle;
            TextView tvMoney;
            TextView tvBalance;
            TextView tvTime;
            TextView tvDesc;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = LayoutInflater.from(FundsDetailsActivity.this).inflate(R.layout.header_founds_detail, parent, false);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            // The header label comes from the first five characters of create_time. For example, a
            // value starting "19-03" becomes "19年03" and is shown as "19年03月".
            String time =  fundsDetails.get(position).getCreate_time().substring(0, 5);
            time = time.replace("-","年");
            holder.tvTime.setText(time + "月");
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Rows whose create_time starts with the same five characters share a header id;
            // "19-03" gives 1903. The sticky list draws a new header wherever this id changes
            // between adjacent rows.
            return Long.parseLong(fundsDetails.get(position).getCreate_time().substring(0, 5).replace("-", ""));
        }

        class HeaderViewHolder {
            TextView tvTime;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests tagged with this class, so no reply arrives after the
        // activity is gone.
        OkHttpUtils.getInstance().cancelTag(FundsDetailsActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page analytics start here and end in onPause, so each visible period is recorded as a
        // pair.
        MobclickAgent.onPageStart("FundsDetailsActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FundsDetailsActivity");
        MobclickAgent.onPause(this);
    }
}
