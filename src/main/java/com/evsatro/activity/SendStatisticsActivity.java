/*
 * Shows a courier's delivery statistics for a date range, fetched from the server and split into
 * transfer, normal, scan and focus modes. initVariables presets the range to today and fetchData
 * loads it. Three of the four range buttons recompute the range and reload at once; the fourth
 * opens a calendar popup, whose setDate callback stores the chosen range and reloads. Every load
 * opens a progress dialog that onHttpRequest closes before it checks the response, and onDestroy
 * cancels requests still pending for this screen.
 */
package com.evsatro.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.HttpMethod;
import com.evsatro.myview.CalendarPopwindow;
import com.evsatro.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Calendar;
import java.util.HashMap;

//送单统计
public class SendStatisticsActivity extends BaseActivity implements View.OnClickListener, CalendarPopwindow.OnChangeTimeListener {
    /**
     * Request code passed to doHttp and matched again in onHttpRequest; any other code only goes
     * through the common null and status checks.
     */
    public final int GET_ORDER_STAT = 1;//获取送单统计信息

    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvToday;
    private TextView tvSevenDays;
    private TextView tvThirtyDays;
    private TextView tvFilter;
    private TextView tvMerchantToStation;
    private TextView tvMerchantToCustomer;
    private TextView tvStationToStation;
    private TextView tvStationToCustomer;
    private TextView tvOrderCount;
    private TextView tvPayFees;
    private TextView tvAgencyMoney;
    private TextView tvOntimeOrderCount;
    private TextView tvOvertimeOrderCount;
    private TextView tvOnTimeScale;
    private TextView tvTotalTimes;
    private TextView tvAverageTimes;

    /**
     * Shows the current range as "start～end". setData makes it visible; setDate only changes its
     * text.
     */
    private TextView tvTime;//筛选时间段
    /**
     * Range bounds sent as request parameters. They are "" until initVariables fills them, and
     * then hold either yyyy-MM-dd strings from setData or the strings the calendar popup returns.
     */
    private String start_date = "";
    private String end_date = "";

    private TextView tvAgencyCustomerFee;

    private TextView tvScanOrderTotal;//扫码取单
    private TextView tvRepealOrderTotal;//已撤销单
    private TextView tvTransferOrderTotal;//已转单
    private TextView tvOverOrderTotal;//已结束单
    private TextView tvCenterAcceptCount;//已接单
    private TextView tvCenterFinishCount;//已完成单

    @Override
    protected void initView() {
        setContentView(R.layout.activity_send_statistics);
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
        tvMerchantToStation = (TextView) findViewById(R.id.tv_merchant_to_station);
        tvMerchantToCustomer = (TextView) findViewById(R.id.tv_merchant_to_customer);
        tvStationToStation = (TextView) findViewById(R.id.tv_station_to_station);
        tvStationToCustomer = (TextView) findViewById(R.id.tv_station_to_customer);
        tvOrderCount = (TextView) findViewById(R.id.tv_order_count);
        tvPayFees = (TextView) findViewById(R.id.tv_pay_fees);
        tvAgencyMoney = (TextView) findViewById(R.id.tv_agency_money);
        tvOntimeOrderCount = (TextView) findViewById(R.id.tv_ontime_order_count);
        tvOvertimeOrderCount = (TextView) findViewById(R.id.tv_overtime_order_count);
        tvOnTimeScale = (TextView) findViewById(R.id.tv_on_time_scale);
        tvTotalTimes = (TextView) findViewById(R.id.tv_total_times);
        tvAverageTimes = (TextView) findViewById(R.id.tv_average_times);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvAgencyCustomerFee = (TextView) findViewById(R.id.tv_agency_customer_fee);
        tvTitle.setText("送单统计");
        tvScanOrderTotal = (TextView) findViewById(R.id.tv_scan_order_total);
        tvRepealOrderTotal = (TextView) findViewById(R.id.tv_repeal_order_total);
        tvTransferOrderTotal = (TextView) findViewById(R.id.tv_transfer_order_total);
        tvOverOrderTotal = (TextView) findViewById(R.id.tv_over_order_total);
        tvCenterAcceptCount = (TextView) findViewById(R.id.tv_center_accept_count);
        tvCenterFinishCount = (TextView) findViewById(R.id.tv_center_finish_count);
    }

    @Override
    protected void initVariables() {
        // Sets start and end to today, so the first fetchData call already has dates to send.
        setData(0);
    }

    @Override
    protected void fetchData() {
        loadDatas();
    }

    @Override
    protected void onHttpRequest(int requestCode, JSONObject object) {
        // The dialog is dismissed first so that the one opened by loadDatas closes on every path,
        // including the early returns below.
        dismissProgressDialog();
        super.onHttpRequest(requestCode, object);
        // A null response is shown as a network error and the figures on screen stay as they were.
        if (null == object) {
            CommonUtils.toast("网络异常");
            return;
        }
        // Any code other than 200 shows the server's message and leaves the previous figures in
        // place.
        if (object.getIntValue("code") != 200) {
            CommonUtils.toast(object.getString("message"));
            return;
        }
        if (requestCode == GET_ORDER_STAT) {
            // The "data" field is read as text and parsed again into an object, which must contain
            // all four mode objects read below.
            JSONObject jsonObject = JSON.parseObject(object.getString("data"));
            JSONObject transfer_mode = jsonObject.getJSONObject("transfer_mode");
            JSONObject normal_mode = jsonObject.getJSONObject("normal_mode");
            JSONObject scan_mode = jsonObject.getJSONObject("scan_mode");
            JSONObject focus_mode = jsonObject.getJSONObject("focus_mode");
            // Counts get the 单 suffix, money values 元 and the on-time ratio a percent sign. The
            // two time fields further down are shown exactly as returned, with no unit.
            tvMerchantToStation.setText(transfer_mode.getString("merchant_to_station") + "单");
            tvMerchantToCustomer.setText(transfer_mode.getString("merchant_to_customer") + "单");
            tvStationToStation.setText(transfer_mode.getString("station_to_station") + "单");
            tvStationToCustomer.setText(transfer_mode.getString("station_to_customer") + "单");

            tvOrderCount.setText(normal_mode.getString("order_count") + "单");
            tvPayFees.setText(normal_mode.getString("pay_fees") + "元");
            tvAgencyMoney.setText(normal_mode.getString("agency_money") + "元");
            tvAgencyCustomerFee.setText(normal_mode.getString("agency_customer_fee") + "元");
            tvOntimeOrderCount.setText(normal_mode.getString("ontime_order_count") + "单");
            tvOvertimeOrderCount.setText(normal_mode.getString("overtime_order_count") + "单");
            tvTotalTimes.setText(normal_mode.getString("total_times"));
            tvAverageTimes.setText(normal_mode.getString("average_times"));
            tvOnTimeScale.setText(normal_mode.getString("ontime_scale") + "%");

            tvScanOrderTotal.setText(scan_mode.getString("scan_order_total") + "单");
            tvRepealOrderTotal.setText(scan_mode.getString("repeal_order_total") + "单");
            tvTransferOrderTotal.setText(scan_mode.getString("transfer_order_total") + "单");
            tvOverOrderTotal.setText(scan_mode.getString("over_order_total") + "单");

            tvCenterAcceptCount.setText(focus_mode.getString("accept_count") + "单");
            tvCenterFinishCount.setText(focus_mode.getString("finish_count") + "单");
        }
    }

    private void loadDatas() {
        // Each call opens a new progress dialog, and onHttpRequest closes it.
        showProgressDialog();
        // The last argument is the same class object that onDestroy passes to cancelTag.
        doHttp(GET_ORDER_STAT, HttpMethod.GET, "https://api.delivery.example/api/courierOrder/getOrderStat", getParam(), SendStatisticsActivity.class);
    }

    private HashMap<String, String> getParam() {
        // A new map is built for every request, so the parameters always carry the current
        // start_date and end_date.
        HashMap<String, String> map = new HashMap<>();
        map.put("start_date", start_date);
        map.put("end_date", end_date);
        return map;
    }

    /**
     * Builds end_date from today and start_date from the day that lies dates days earlier, both as
     * yyyy-MM-dd. Calendar.MONTH counts from zero, hence the plus one. The ternaries pad single
     * digits with a leading zero, so month 3 becomes "03" while day 15 stays "15". With dates 0
     * both bounds are today; with 7 the start is seven days back, and Calendar.add carries the
     * step across month and year ends.
     */
    private void setData(int dates) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int months = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Today's fields must be read before this line, because the same Calendar is moved back
        // here and then read again for the start date.
        calendar.add(Calendar.DAY_OF_MONTH, -dates);
        int lastyear = calendar.get(Calendar.YEAR);
        int lastmonth = calendar.get(Calendar.MONTH) + 1;
        int lastdays = calendar.get(Calendar.DAY_OF_MONTH);
        start_date = "" + lastyear + "-" + (lastmonth >= 10 ? "" + lastmonth : "0" + lastmonth) + "-" +
                (lastdays >= 10 ? "" + lastdays : "0" + lastdays);
        end_date = "" + year + "-" + (months >= 10 ? "" + months : "0" + months) + "-" +
                (day >= 10 ? "" + day : "0" + day);
        tvTime.setVisibility(View.VISIBLE);
        tvTime.setText(start_date + "～" + end_date);
    }

    /**
     * Resets all four range buttons to black, then marks the one at position in blue; position
     * must be 0 to 3, since it indexes tvs. Positions 0, 1 and 2 go back 0, 7 and 30 days and
     * reload at once. Position 3 only opens the calendar popup and leaves the loading to setDate.
     */
    private void switchTV(int position) {
        TextView[] tvs = {tvToday, tvSevenDays, tvThirtyDays, tvFilter};
        for (TextView tv : tvs) {
            tv.setTextColor(getResources().getColor(R.color.text_black));
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_1dp_stroke_black));
        }
        tvs[position].setTextColor(getResources().getColor(R.color.text_blue));
        tvs[position].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_1dp_stroke_blue));
        switch (position) {
            case 0:
                setData(0);
                loadDatas();
                break;
            case 1:
                setData(7);
                loadDatas();
                break;
            case 2:
                setData(30);
                loadDatas();
                break;
            case 3:
                // The popup is anchored to tvFilter and reports the chosen range back to setDate
                // on this activity.
                CalendarPopwindow popwindow = new CalendarPopwindow(this, "");
                popwindow.setOnChangeTimeListener(this);
                popwindow.showPopWindow(tvFilter);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消本页面发出的网络请求
        OkHttpUtils.getInstance().cancelTag(SendStatisticsActivity.class);
    }

    @Override
    public void setDate(String startDate, String endDate) {
        start_date = startDate;
        end_date = endDate;
        tvTime.setText(start_date + "～" + end_date);
        loadDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("SendStatisticsActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SendStatisticsActivity");
        MobclickAgent.onPause(this);
    }
}
