/*
 * Fetches the reward and punishment rules when the screen opens and shows each enabled rule as a
 * section of rows. getRule shows a progress dialog and requests the rule object. On code 200 it
 * parses the data field into Rule and passes it to loadRule. Rule holds, for each of seven rule
 * kinds, a flag string and a config string containing a JSON array. loadRule makes a section
 * visible only when its flag is "1", adding one row view per array element.
 */
package com.evsatro.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.JSONCallBack;
import com.evsatro.util.CommonUtils;
import com.evsatro.views.DoubleItemL;
import com.evsatro.views.TripleItemL;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * @description : 奖惩规则
 */
public class RewardPunishRuleActivity extends BaseActivity {
    private ImageButton btnBack;
    private TextView tvTitle;

    /**
     * In each pair, the *Item layout receives the generated rows and the other layout is the
     * section container. loadRule only ever sets a container to VISIBLE, so a section whose flag
     * is not "1" keeps the visibility the layout gives it.
     */
    private LinearLayout llCompleteOrderCountItem, llCompleteOrderCount;
    private LinearLayout llCompleteOrderTimeItem, llCompleteOrderTime;
    private LinearLayout llGoodCommentItem, llGoodComment;
    private LinearLayout llPunishmentGetItem, llPunishmentGet;
    private LinearLayout llPunishmentOverItem, llPunishmentOver;
    private LinearLayout llTransorderPunishItem, llTransorderPunish;
    private LinearLayout llBadCommentItem, llBadComment;

    /**
     * Null until a successful reply. loadRule dereferences it, so loadRule is called only right
     * after the assignment in onResponse.
     */
    private Rule rule;

    @Override
    protected void initView() {
        // The content view has to be set before any findViewById call, or the lookups would return
        // null.
        setContentView(R.layout.activity_reward_punish_rule);

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        // Back simply closes the screen; this activity has no other state to save.
        btnBack.setOnClickListener(view -> finish());
        tvTitle = (TextView) findViewById(R.id.tv_title);

        llCompleteOrderCountItem = (LinearLayout) findViewById(R.id.ll_complete_order_count_item);
        llCompleteOrderCount = (LinearLayout) findViewById(R.id.ll_complete_order_count);

        llCompleteOrderTimeItem = (LinearLayout) findViewById(R.id.ll_complete_order_time_item);
        llCompleteOrderTime = (LinearLayout) findViewById(R.id.ll_complete_order_time);

        llGoodCommentItem = (LinearLayout) findViewById(R.id.ll_good_comment_item);
        llGoodComment = (LinearLayout) findViewById(R.id.ll_good_comment);

        llPunishmentGetItem = (LinearLayout) findViewById(R.id.ll_punishment_get_item);
        llPunishmentGet = (LinearLayout) findViewById(R.id.ll_punishment_get);

        llPunishmentOverItem = (LinearLayout) findViewById(R.id.ll_punishment_over_item);
        llPunishmentOver = (LinearLayout) findViewById(R.id.ll_punishment_over);

        llTransorderPunishItem = (LinearLayout) findViewById(R.id.ll_transorder_punish_item);
        llTransorderPunish = (LinearLayout) findViewById(R.id.ll_transorder_punish);

        llBadCommentItem = (LinearLayout) findViewById(R.id.ll_bad_comment_item);
        llBadComment = (LinearLayout) findViewById(R.id.ll_bad_comment);

        tvTitle.setText("奖惩规则");
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void fetchData() {
        // The rule request is the only data this screen loads.
        getRule();
    }

    private void getRule() {

        // The dialog is shown before the request, and every callback path dismisses it first, so
        // it never stays up after a failure.
        showProgressDialog();
        OkHttpUtils
                .get()
                .url("https://api.delivery-platform.example/Courier/CourierRewardPunish/getNewRewardPunishRule")
                .headers(CommonUtils.getHeader())
                .tag(RewardPunishRuleActivity.class)
                .build()
                .execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a transport error nothing is rendered and rule stays null.
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                dismissProgressDialog();
                if (response == null){
                    CommonUtils.toast("网络异常");
                    return;
                }
                // A non-200 code shows the server's message and leaves every section untouched.
                if (response.getIntValue("code") != 200) {
                    CommonUtils.toast(response.getString("message"));
                } else {
                    // fastjson maps the keys of the data object onto Rule's setters by name before
                    // loadRule builds the sections.
                    rule = JSON.parseObject(response.getString("data"), Rule.class);
                    loadRule();
                }
            }
        });
    }

    private void loadRule() {
        // Each section follows the same pattern: check the flag, parse the config array, and add
        // one row per element. For example, the config [{"count":"10","money":"5"}] gives one
        // two-column row showing "10" and "+5".
        if (rule.getComplete_order_count().equals("1")) {
            llCompleteOrderCount.setVisibility(View.VISIBLE);
            JSONArray array = JSON.parseArray(rule.getComplete_order_count_config());
            for (int i = 0; i < array.size(); i++) {
                JSONObject o = array.getJSONObject(i);
                DoubleItemL item = new DoubleItemL(this);
                item.setDatas(o.getString("count"), "+" + o.getString("money"));
                llCompleteOrderCountItem.addView(item);
            }
        }

        // Rows in this section have three columns: the time window joined with "~", the count, and
        // the money with "+". For example,
        // {"start_time":"08:00","end_time":"10:00","count":"3","money":"2"} shows "08:00~10:00",
        // "3" and "+2".
        if (rule.getComplete_order_time().equals("1")) {
            llCompleteOrderTime.setVisibility(View.VISIBLE);
            JSONArray array = JSON.parseArray(rule.getComplete_order_time_config());
            for (int i = 0; i < array.size(); i++) {
                JSONObject o = array.getJSONObject(i);
                TripleItemL item = new TripleItemL(this);
                item.setDatas(o.getString("start_time") + "~" + o.getString("end_time"), o.getString("count"), "+" + o.getString("money"));
                llCompleteOrderTimeItem.addView(item);
            }
        }

        // Rows are keyed by the "star" value and rewarded money gets a "+" prefix.
        if (rule.getGood_comment().equals("1")) {
            llGoodComment.setVisibility(View.VISIBLE);
            JSONArray array = JSON.parseArray(rule.getGood_comment_config());
            for (int i = 0; i < array.size(); i++) {
                JSONObject o = array.getJSONObject(i);
                DoubleItemL item = new DoubleItemL(this);
                item.setDatas(o.getString("star"), "+" + o.getString("money"));
                llGoodCommentItem.addView(item);
            }
        }

        // The punishment sections show a "start~end" range, and a "-" is prepended to the money
        // text, so money "5" appears as "-5".
        if (rule.getPunishment_get().equals("1")) {
            llPunishmentGet.setVisibility(View.VISIBLE);
            JSONArray array = JSON.parseArray(rule.getPunishment_get_config());
            for (int i = 0; i < array.size(); i++) {
                JSONObject o = array.getJSONObject(i);
                DoubleItemL item = new DoubleItemL(this);
                item.setDatas(o.getString("start") + "~" + o.getString("end"), "-" + o.getString("money"));
                llPunishmentGetItem.addView(item);
            }
        }

        // Same row shape and sign as the section above, but from its own flag, config and
        // container.
        if (rule.getPunishment_over().equals("1")) {
            llPunishmentOver.setVisibility(View.VISIBLE);
            JSONArray array = JSON.parseArray(rule.getPunishment_over_config());
            for (int i = 0; i < array.size(); i++) {
                JSONObject o = array.getJSONObject(i);
                DoubleItemL item = new DoubleItemL(this);
                item.setDatas(o.getString("start") + "~" + o.getString("end"), "-" + o.getString("money"));
                llPunishmentOverItem.addView(item);
            }
        }

        // Uses the start/end range and the "-" money prefix again, filled from the transorder flag
        // and config.
        if (rule.getTransorder_punish().equals("1")) {
            llTransorderPunish.setVisibility(View.VISIBLE);
            JSONArray array = JSON.parseArray(rule.getTransorder_punish_config());
            for (int i = 0; i < array.size(); i++) {
                JSONObject o = array.getJSONObject(i);
                DoubleItemL item = new DoubleItemL(this);
                item.setDatas(o.getString("start") + "~" + o.getString("end"), "-" + o.getString("money"));
                llTransorderPunishItem.addView(item);
            }
        }

        // Mirrors the good-comment section with the "star" key, but uses the "-" prefix.
        if (rule.getBad_comment().equals("1")) {
            llBadComment.setVisibility(View.VISIBLE);
            JSONArray array = JSON.parseArray(rule.getBad_comment_config());
            for (int i = 0; i < array.size(); i++) {
                JSONObject o = array.getJSONObject(i);
                DoubleItemL item = new DoubleItemL(this);
                item.setDatas(o.getString("star"), "-" + o.getString("money"));
                llBadCommentItem.addView(item);
            }
        }


    }

    /**
     * Holds the parsed rule reply. Each of the seven kinds has a flag string, compared against
     * "1", and a config string holding a JSON array as text, which loadRule parses again. Field
     * names match the JSON keys, so renaming a setter stops that key from being filled.
     */
    private static class Rule {
        private String complete_order_count;
        private String complete_order_count_config;
        private String complete_order_time;
        private String complete_order_time_config;
        private String good_comment;
        private String good_comment_config;
        private String punishment_get;
        private String punishment_get_config;
        private String punishment_over;
        private String punishment_over_config;
        private String transorder_punish;
        private String transorder_punish_config;
        private String bad_comment;
        private String bad_comment_config;

        public String getComplete_order_count() {
            return complete_order_count;
        }

        public void setComplete_order_count(String complete_order_count) {
            this.complete_order_count = complete_order_count;
        }

        public String getComplete_order_count_config() {
            return complete_order_count_config;
        }

        public void setComplete_order_count_config(String complete_order_count_config) {
            this.complete_order_count_config = complete_order_count_config;
        }

        public String getComplete_order_time() {
            return complete_order_time;
        }

        public void setComplete_order_time(String complete_order_time) {
            this.complete_order_time = complete_order_time;
        }

        public String getComplete_order_time_config() {
            return complete_order_time_config;
        }

        public void setComplete_order_time_config(String complete_order_time_config) {
            this.complete_order_time_config = complete_order_time_config;
        }

        public String getGood_comment() {
            return good_comment;
        }

        public void setGood_comment(String good_comment) {
            this.good_comment = good_comment;
        }

        public String getGood_comment_config() {
            return good_comment_config;
        }

        public void setGood_comment_config(String good_comment_config) {
            this.good_comment_config = good_comment_config;
        }

        public String getPunishment_get() {
            return punishment_get;
        }

        public void setPunishment_get(String punishment_get) {
            this.punishment_get = punishment_get;
        }

        public String getPunishment_get_config() {
            return punishment_get_config;
        }

        public void setPunishment_get_config(String punishment_get_config) {
            this.punishment_get_config = punishment_get_config;
        }

        public String getPunishment_over() {
            return punishment_over;
        }

        public void setPunishment_over(String punishment_over) {
            this.punishment_over = punishment_over;
        }

        public String getPunishment_over_config() {
            return punishment_over_config;
        }

        public void setPunishment_over_config(String punishment_over_config) {
            this.punishment_over_config = punishment_over_config;
        }

        public String getBad_comment() {
            return bad_comment;
        }

        public void setBad_comment(String bad_comment) {
            this.bad_comment = bad_comment;
        }

        public String getBad_comment_config() {
            return bad_comment_config;
        }

        public void setBad_comment_config(String bad_comment_config) {
            this.bad_comment_config = bad_comment_config;
        }

        /**
         * The transorder accessors come after bad_comment here, but fastjson matches them by name,
         * so their position in the class has no effect.
         */
        public String getTransorder_punish() {
            return transorder_punish;
        }

        public void setTransorder_punish(String transorder_punish) {
            this.transorder_punish = transorder_punish;
        }

        public String getTransorder_punish_config() {
            return transorder_punish_config;
        }

        public void setTransorder_punish_config(String transorder_punish_config) {
            this.transorder_punish_config = transorder_punish_config;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the analytics library
        // pairs them.
        MobclickAgent.onPageStart("RewardPunishRuleActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RewardPunishRuleActivity");
        MobclickAgent.onPause(this);
    }
}
