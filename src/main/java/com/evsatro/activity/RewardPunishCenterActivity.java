/*
 * Shows a courier's reward and punishment summary and sends taps on to the rule, log and appeal
 * screens. Each onResume starts an analytics page session and fetches the summary again with a GET
 * request. A reply with code 200 goes to loadData, which writes signed totals for overall, today,
 * week and month and shows or hides two notice markers. onClick maps each clickable view to a
 * target activity and passes an int extra that picks the log type or the appeal tab. onPause
 * closes the analytics page session that onResume opened.
 */
package com.evsatro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.JSONCallBack;
import com.evsatro.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class RewardPunishCenterActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvRule;
    private LinearLayout llReward;
    private LinearLayout llPunish;
    private TextView tvReward;
    private TextView tvPunish;
    private TextView tvRewardToday;
    private TextView tvPunishToday;
    private TextView tvRewardWeek;
    private TextView tvPunishWeek;
    private TextView tvRewardMonth;
    private TextView tvPunishMonth;
    private LinearLayout llStatistics;
    private TextView tvMyAppeal;
    private LinearLayout llAppealNoHandle;
    /**
     * Marker that is visible only when the summary's done_notice is non-zero; viewRefuseNotice
     * follows refuse_notice the same way.
     */
    private View viewDoneNotice;
    private LinearLayout llAppealDone;
    private View viewRefuseNotice;
    private LinearLayout llAppealRefused;



    /**
     * This screen reads no extras from the launching intent, so there is nothing to set up here.
     */
    @Override
    protected void initVariables() {

    }

    @Override
    protected void initView() {
        // The layout must be set before the findViewById calls below, or every lookup returns
        // null.
        setContentView(R.layout.activity_reward_punish_center);
        btnBack = (ImageButton) this.findViewById(R.id.btn_back);
        // Each view that gets this activity as its listener needs a matching case in onClick, or
        // taps on it do nothing.
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        tvTitle.setText("奖惩中心");
        tvRule = (TextView) this.findViewById(R.id.tv_rule);
        tvRule.setOnClickListener(this);
        llReward = (LinearLayout) this.findViewById(R.id.ll_reward);
        llReward.setOnClickListener(this);
        llPunish = (LinearLayout) this.findViewById(R.id.ll_punish);
        llPunish.setOnClickListener(this);
        tvReward = (TextView) this.findViewById(R.id.tv_reward);
        tvPunish = (TextView) this.findViewById(R.id.tv_punish);
        tvRewardToday = (TextView) this.findViewById(R.id.tv_reward_today);
        tvPunishToday = (TextView) this.findViewById(R.id.tv_punish_today);
        tvRewardWeek = (TextView) this.findViewById(R.id.tv_reward_week);
        tvPunishWeek = (TextView) this.findViewById(R.id.tv_punish_week);
        tvRewardMonth = (TextView) this.findViewById(R.id.tv_reward_month);
        tvPunishMonth = (TextView) this.findViewById(R.id.tv_punish_month);
        llStatistics = (LinearLayout) this.findViewById(R.id.ll_statistics);
        tvMyAppeal = (TextView) this.findViewById(R.id.tv_my_appeal);
        llAppealNoHandle = (LinearLayout) this.findViewById(R.id.ll_appeal_no_handle);
        llAppealNoHandle.setOnClickListener(this);
        viewDoneNotice = this.findViewById(R.id.view_done_notice);
        llAppealDone = (LinearLayout) this.findViewById(R.id.ll_appeal_done);
        llAppealDone.setOnClickListener(this);
        viewRefuseNotice = this.findViewById(R.id.view_refuse_notice);
        llAppealRefused = (LinearLayout) this.findViewById(R.id.ll_appeal_refused);
        llAppealRefused.setOnClickListener(this);
    }

    @Override
    protected void fetchData() {
        // The dialog opened here is closed by either callback in getInfo, whether the request
        // errors or returns a response.
        showProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RewardPunishCenterActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        // Fetching on every resume refreshes the totals and markers when the user comes back from
        // the log, rule or appeal screens opened in onClick.
        getInfo();
    }

    private void getInfo(){
        // The request carries the common header and is tagged with this class, so requests from
        // this screen can be found or cancelled as a group.
        OkHttpUtils.get()
                .url("https://api.courier-platform.example/courier/CourierRewardPunish/rewardPunishCenter")
                .headers(CommonUtils.getHeader())
                .tag(RewardPunishCenterActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject, int id) {
                        // The dialog is dismissed before any branching, so it closes for a null
                        // reply, an error code and a success alike.
                        dismissProgressDialog();
                        if (jsonObject == null){
                            CommonUtils.toast("网络异常");
                        }else{
                            // getIntValue yields 0 for a missing code, so a reply without one also
                            // takes this branch and toasts its message field.
                            if (jsonObject.getIntValue("code") != 200){
                                CommonUtils.toast(jsonObject.getString("message"));
                            }else{
                                JSONObject data = jsonObject.getJSONObject("data");
                                loadData(data);
                            }
                        }
                    }
                });
    }

    private void loadData(JSONObject data) {
        // The sign is added here on the client and put in front of the server value as it arrives:
        // reward 12.5 shows as +12.5 and punish 3 shows as -3.
        tvReward.setText("+"+data.getString("reward"));
        tvPunish.setText("-"+data.getString("punish"));
        // today, week and month are nested objects, and each holds its own reward and punish pair.
        tvRewardToday.setText("+"+data.getJSONObject("today").getString("reward"));
        tvPunishToday.setText("-"+data.getJSONObject("today").getString("punish"));
        tvRewardWeek.setText("+"+data.getJSONObject("week").getString("reward"));
        tvPunishWeek.setText("-"+data.getJSONObject("week").getString("punish"));
        tvRewardMonth.setText("+"+data.getJSONObject("month").getString("reward"));
        tvPunishMonth.setText("-"+data.getJSONObject("month").getString("punish"));
        // A missing or zero flag hides the marker because getIntValue returns 0 when the key is
        // absent; any other number, such as 2, shows it.
        viewDoneNotice.setVisibility(data.getIntValue("done_notice")==0?View.GONE:View.VISIBLE);
        viewRefuseNotice.setVisibility(data.getIntValue("refuse_notice")==0?View.GONE:View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through and nothing happens.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_rule:
                startActivity(new Intent(this, RewardPunishRuleActivity.class));
                break;
            case R.id.ll_reward:
                Intent intentReward = new Intent(this, RewardPunishLogActivity.class);
                // RewardPunishLogActivity gets type 1 from the reward row and type 2 from the
                // punishment row.
                intentReward.putExtra("type", 1);
                startActivity(intentReward);
                break;
            case R.id.ll_punish:
                Intent intentPunish = new Intent(this, RewardPunishLogActivity.class);
                intentPunish.putExtra("type", 2);
                startActivity(intentPunish);
                break;
            case R.id.ll_appeal_no_handle:
                Intent intentNoHandle = new Intent(this, MyAppealActivity.class);
                // select values 0, 1 and 2 go with the unhandled, done and refused appeal rows, in
                // that order.
                intentNoHandle.putExtra("select", 0);
                startActivity(intentNoHandle);
                break;
            case R.id.ll_appeal_done:
                Intent intentDone = new Intent(this, MyAppealActivity.class);
                intentDone.putExtra("select", 1);
                startActivity(intentDone);
                break;
            case R.id.ll_appeal_refused:
                Intent intentRefused = new Intent(this, MyAppealActivity.class);
                intentRefused.putExtra("select", 2);
                startActivity(intentRefused);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This page name must match the one passed to onPageStart in onResume so the analytics
        // agent can pair the start and the end.
        MobclickAgent.onPageEnd("RewardPunishCenterActivity");
        MobclickAgent.onPause(this);
    }
}
