/*
 * Shows a paged list of reward or punishment log entries for a chosen date range, and opens an
 * entry's detail screen on tap. initVariables uses tvTitle, tvDate and mRecyclerView found in
 * initView, so initView must run first; fetchData then sets today's range and asks for page 1. The
 * date buttons and the calendar popup reset start_time, end_time and mPage and then call getLogs.
 * The getLogs callback replaces or extends rewardPunishLogs, the list the inner Adapter reads
 * through the LoadMoreWrapper. Scrolling to the end asks for the next page unless a load is
 * running or the server has run out of entries.
 */
package com.evsatro.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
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
import com.evsatro.listener.EndlessRecyclerOnScrollListener;
import com.evsatro.model.RewardPunishLog;
import com.evsatro.myview.CalendarPopwindow;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.LoadMoreWrapper;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * @description : 奖惩记录
 */
public class RewardPunishLogActivity extends BaseActivity implements View.OnClickListener, CalendarPopwindow.OnChangeTimeListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvToday;
    private TextView tvSevenDays;
    private TextView tvThirtyDays;
    private TextView tvFilter;
    private TextView tvDate;
    private RecyclerView mRecyclerView;

    /**
     * Read from the "type" intent extra: 1 picks the reward title and any other value picks the
     * punishment title. It is also sent as the "type" query parameter for every page.
     */
    private int type;

    private Adapter rewardPunishAdapter;
    /**
     * Wraps rewardPunishAdapter to add the load-more footer. Load states and change notifications
     * go to this wrapper because it is the adapter the RecyclerView holds.
     */
    private LoadMoreWrapper adapter;
    private List<RewardPunishLog> rewardPunishLogs = new ArrayList<>();

    /**
     * Next page to request, starting at 1. It is reset to 1 whenever the date range changes and is
     * incremented only after a page that returned entries.
     */
    private int mPage = 1;
    /**
     * Blocks onLoadMore while a request is in flight. isNoMore is set when a later page comes back
     * empty, and it is cleared again only after a page that brings entries.
     */
    private boolean isLoading = false;
    private boolean isNoMore = false;
    /**
     * Incremented by every getLogs call, so callbacks can tell whether they belong to the newest
     * request.
     */
    private int requestSeq = 0;

    /**
     * Range bounds in yyyy-MM-dd form, sent as query parameters. They stay empty until fetchData
     * calls setData.
     */
    private String start_time = "";
    private String end_time = "";

    private LinearLayout llNoLog;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_reward_punish_log);

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvToday = (TextView) findViewById(R.id.tv_today);
        tvToday.setOnClickListener(this);
        tvSevenDays = (TextView) findViewById(R.id.tv_seven_days);
        tvSevenDays.setOnClickListener(this);
        tvThirtyDays = (TextView) findViewById(R.id.tv_thirty_days);
        tvThirtyDays.setOnClickListener(this);
        tvFilter = (TextView) findViewById(R.id.tv_filter);
        tvFilter.setOnClickListener(this);
        tvDate = (TextView) findViewById(R.id.tv_date);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // mRecyclerView gets its layout manager here, before initVariables attaches the adapter
        // and the scroll listener.
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        llNoLog = (LinearLayout) findViewById(R.id.ll_no_log);
    }

    @Override
    protected void initVariables() {
        // With no extra the value falls back to 0, which shows the punishment title.
        type = getIntent().getIntExtra("type", 0);
        tvTitle.setText(type == 1 ? "奖励记录" : "惩罚记录");

        rewardPunishAdapter = new Adapter();
        adapter = new LoadMoreWrapper(rewardPunishAdapter);

        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
                                              @Override
                                              public void onLoadMore() {
                                                  // Without this guard, each scroll event near the end
                                                  // would start another request for the same mPage.
                                                  if (isNoMore || isLoading) {
                                                      return;
                                                  }

                                                  // The footer shows the loading state before the
                                                  // request goes out; a successful reply later moves
                                                  // it to complete or end.
                                                  adapter.setLoadState(LoadMoreWrapper.LOADING);
                                                  getLogs();
                                                  isLoading = true;
                                              }
                                          }
        );
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        // setData(0) must run before getLogs so that start_time, end_time and mPage = 1 are
        // already set when getParam reads them. The range is today to today.
        setData(0);
        getLogs();
    }

    private void getLogs() {
        // Each request takes a new number. A reply whose seq no longer equals requestSeq is
        // dropped. For example, tapping seven days (seq 2) and then thirty days (seq 3) means a
        // late seq 2 reply returns early and cannot overwrite the thirty-day list.
        final int seq = ++requestSeq;
        isLoading = true;


        OkHttpUtils
                .get()
                .url("https://api.delivery-platform.example/Courier/CourierRewardPunish/listRewardPunishLogs")
                .headers(CommonUtils.getHeader())
                .params(getParam())
                .tag(RewardPunishLogActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A stale error leaves isLoading alone, because the newer request still
                        // owns it.
                        if (seq != requestSeq) {
                            return;
                        }
                        CommonUtils.toast("网络异常");
                        isLoading = false;
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (seq != requestSeq) {
                            return;
                        }
                        // isLoading is cleared before the null and code checks, so a failed reply
                        // does not block later loads.
                        isLoading = false;
                        if (response == null){
                            CommonUtils.toast("网络异常");
                            return;
                        }

                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));
                            return;
                        }

                        // A page-1 reply replaces the list, which keeps rows from an old date
                        // range from mixing with the new one.
                        if (mPage == 1) {
                            rewardPunishLogs.clear();
                        }

                        // Expects data.list to be a JSON array whose objects map onto
                        // RewardPunishLog.
                        List<RewardPunishLog> logs = JSON.parseArray(response.getJSONObject("data").getString("list"), RewardPunishLog.class);

                        // An empty first page shows the no-log placeholder and clears the visible
                        // rows; mPage stays at 1.
                        if (mPage == 1 && logs.size() == 0) {
                            llNoLog.setVisibility(View.VISIBLE);
                            rewardPunishLogs.clear();
                            adapter.notifyDataSetChanged();
                            return;
                        }

                        llNoLog.setVisibility(View.GONE);

                        // An empty later page sets the footer to its end state and sets isNoMore,
                        // which stops onLoadMore. mPage is not advanced.
                        if (logs.size() == 0) {
                            adapter.setLoadState(LoadMoreWrapper.LOADING_END);
                            isNoMore = true;
                            return;
                        }

                        // A non-empty page is appended and the footer returns to complete. mPage
                        // moves on, so the next scroll load asks for the following page.
                        rewardPunishLogs.addAll(logs);
                        adapter.notifyDataSetChanged();
                        adapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
                        mPage++;
                        isNoMore = false;
                    }
                });


    }

    private HashMap<String, String> getParam() {
        // All values are strings because they are sent as query parameters.
        HashMap<String, String> param = new HashMap<>();
        param.put("start_time", start_time);
        param.put("end_time", end_time);
        param.put("page", String.valueOf(mPage));
        param.put("type",String.valueOf(type));
        return param;
    }

    //设置时间 0,7,30
    private void setData(int i) {
        // Sets the range from i days before today up to today, shows it in tvDate and resets mPage
        // to 1; it sends no request itself. Calendar.MONTH counts from 0, hence the +1. The
        // ternaries zero-pad, so month 3 becomes "03" while day 15 stays "15". setData(0) gives
        // equal start and end.
        Calendar calendar = Calendar.getInstance();
        int nowYear, nowMonth, nowDate, oldYear, oldMonth, oldDate;
        nowYear = calendar.get(Calendar.YEAR);
        nowMonth = calendar.get(Calendar.MONTH) + 1;
        nowDate = calendar.get(Calendar.DATE);
        // Calendar.add rolls the month and year over. Going back 7 days from the 3rd lands in the
        // previous month, which oldMonth and oldYear then read.
        calendar.add(Calendar.DATE, -i);
        oldYear = calendar.get(Calendar.YEAR);
        oldMonth = calendar.get(Calendar.MONTH) + 1;
        oldDate = calendar.get(Calendar.DATE);
        start_time = "" + oldYear + "-" + (oldMonth >= 10 ? "" + oldMonth : "0" + oldMonth) + "-" + (oldDate >= 10 ? "" + oldDate : "0" + oldDate);
        end_time = "" + nowYear + "-" + (nowMonth >= 10 ? "" + nowMonth : "0" + nowMonth) + "-" + (nowDate >= 10 ? "" + nowDate : "0" + nowDate);
        tvDate.setVisibility(View.VISIBLE);
        tvDate.setText(start_time + "～" + end_time);
        mPage = 1;
    }

    private void switchTV(int i) {
        // The array order matches the indices passed from onClick: 0 today, 1 seven days, 2 thirty
        // days, 3 filter. Every button is reset to black first, so only the chosen one ends up
        // blue.
        TextView[] array = {tvToday, tvSevenDays, tvThirtyDays, tvFilter};
        for (int j = 0; j < array.length; j++) {
            array[j].setTextColor(getResources().getColor(R.color.text_black));
            array[j].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_1dp_stroke_black));
        }

        array[i].setTextColor(getResources().getColor(R.color.text_blue));
        array[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_1dp_stroke_blue));
        switch (i) {
            case 0:
                setData(0);
                getLogs();
                break;
            case 1:
                setData(7);
                getLogs();
                break;
            case 2:
                setData(30);
                getLogs();
                break;
            case 3:
                // The filter case sends no request; the popup reports the picked range back
                // through setDate.
                CalendarPopwindow calendarPopwindow = new CalendarPopwindow(this, "");
                calendarPopwindow.setOnChangeTimeListener(this);
                calendarPopwindow.showPopWindow(tvFilter);
                break;
            default:
                break;
        }
    }

    @Override
    public void setDate(String starttime, String endtime) {
        start_time = starttime;
        end_time = endtime;
        tvDate.setText(start_time + "～" + end_time);
        mPage = 1;
        getLogs();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_today:
                switchTV(0);
                break;
            case R.id.tv_seven_days:
                switchTV(1);
                break;
            case R.id.tv_thirty_days:
                switchTV(2);
                break;
            case R.id.tv_filter:
                switchTV(3);
                break;
        }
    }

    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(RewardPunishLogActivity.this)
                    .inflate(R.layout.item_reward_punish_log, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // position indexes rewardPunishLogs directly, and that list is also what getItemCount
            // reports.
            RewardPunishLog log = rewardPunishLogs.get(position);

            holder.tvTypeDesc.setText(log.getType_desc());
            holder.tvDesc.setText(log.getDesc());
            holder.tvCreateTime.setText(log.getCreate_time());

            // Type "1" is shown in blue with a "+" prefix and is not clickable. Every other type
            // is shown in red with the money text unchanged, and tapping it opens the detail
            // screen.
            if(log.getType().equals("1")){
                holder.tvMoney.setTextColor(getResources().getColor(R.color.text_blue));
                holder.tvMoney.setText("+" + log.getMoney());
                holder.itemView.setClickable(false);
            }else{
                holder.tvMoney.setTextColor(getResources().getColor(R.color.text_red));
                holder.tvMoney.setText(log.getMoney());
                // The lambda keeps the position from bind time, and onItemClick looks up the entry
                // at that index when tapped.
                holder.itemView.setOnClickListener(view -> RewardPunishLogActivity.this.onItemClick(position));
            }


        }

        @Override
        public int getItemCount() {
            // Counts only the log rows; the load-more footer comes from the LoadMoreWrapper.
            return rewardPunishLogs.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTypeDesc;
            TextView tvDesc;
            TextView tvMoney;
            TextView tvCreateTime;

            public ViewHolder(View itemView) {
                super(itemView);
                tvTypeDesc = (TextView) itemView.findViewById(R.id.tv_type_desc);
                tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
                tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
                tvCreateTime = (TextView) itemView.findViewById(R.id.tv_create_time);
            }
        }

    }

    /**
     * Passes the tapped entry's log_id as the "log_id" extra to RewardPunishDetailActivity.
     */
    public void onItemClick(int position){
        Intent intent = new Intent(this, RewardPunishDetailActivity.class);
        intent.putExtra("log_id", rewardPunishLogs.get(position).getLog_id());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking in the analytics library: the page name here must match the one passed to
        // onPageEnd in onPause.
        MobclickAgent.onPageStart("RewardPunishLogActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RewardPunishLogActivity");
        MobclickAgent.onPause(this);
    }
}
