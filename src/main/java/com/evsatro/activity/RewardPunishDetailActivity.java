/*
 * Shows one reward or punishment log entry fetched by its log_id, and lets the courier appeal it
 * or call the pickup or customer phone. initVariables reads log_id from the intent and fetchData
 * requests the entry. The success callback parses it into a RewardPunishLog field, which loadLog,
 * appeal and the phone taps in onClick then read. show_order chooses between order details and a
 * comment block, and can_appeal controls the appeal button. The activity registers with EventBus
 * in initView, unregisters in onDestroy, and finishes itself when an AppealSubmit event arrives.
 */
package com.evsatro.activity;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.JSONCallBack;
import com.evsatro.model.MessageEvent;
import com.evsatro.model.RewardPunishLog;
import com.evsatro.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RewardPunishDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private LinearLayout llContent;
    private TextView tvTradeNo;
    private LinearLayout llTradeNo;
    private ConstraintLayout clOrderInfo;
    private View viewGetDot;
    private TextView tvGetName;
    private TextView tvGetTel;
    private LinearLayout llGet;
    private TextView tvGetAddress;
    private View viewCustomerDot;
    private TextView tvCustomerName;
    private TextView tvCustomerTel;
    private LinearLayout llCustomer;
    private TextView tvCustomerAddress;
    private TextView tvCreateTime;
    private TextView tvMoney;
    private TextView tvDesc;
    private LinearLayout llComment;
    private TextView tvComment;
    private Button btnAppeal;

    /**
     * Starts as an empty string, but initVariables overwrites it with the intent extra, and
     * getStringExtra returns null when that extra is absent.
     */
    private String log_id = "";
    /**
     * Null until getLog's success branch parses it; loadLog, appeal and the phone-number taps all
     * use this instance.
     */
    private RewardPunishLog rewardPunishLog;

    @Override
    protected void initVariables() {
        log_id = getIntent().getStringExtra("log_id");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_reward_punish_detail);
        // Registration pairs with the unregister in onDestroy, and appealSubmit receives the
        // events posted while the activity is registered.
        EventBus.getDefault().register(this);
        btnBack = (ImageButton) this.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        llContent = (LinearLayout) this.findViewById(R.id.ll_content);
        tvTradeNo = (TextView) this.findViewById(R.id.tv_trade_no);
        llTradeNo = (LinearLayout) this.findViewById(R.id.ll_trade_no);
        clOrderInfo = (ConstraintLayout) this.findViewById(R.id.cl_order_info);
        viewGetDot = this.findViewById(R.id.view_get_dot);
        tvGetName = (TextView) this.findViewById(R.id.tv_get_name);
        tvGetTel = (TextView) this.findViewById(R.id.tv_get_tel);
        llGet = (LinearLayout) this.findViewById(R.id.ll_get);
        tvGetAddress = (TextView) this.findViewById(R.id.tv_get_address);
        viewCustomerDot = this.findViewById(R.id.view_customer_dot);
        tvCustomerName = (TextView) this.findViewById(R.id.tv_customer_name);
        tvCustomerTel = (TextView) this.findViewById(R.id.tv_customer_tel);
        llCustomer = (LinearLayout) this.findViewById(R.id.ll_customer);
        tvCustomerAddress = (TextView) this.findViewById(R.id.tv_customer_address);
        tvCreateTime = (TextView) this.findViewById(R.id.tv_create_time);
        tvMoney = (TextView) this.findViewById(R.id.tv_money);
        tvDesc = (TextView) this.findViewById(R.id.tv_desc);
        llComment = (LinearLayout) this.findViewById(R.id.ll_comment);
        tvComment = (TextView) this.findViewById(R.id.tv_comment);
        btnAppeal = (Button) this.findViewById(R.id.btn_appeal);
        // Only the two phone fields and the back button go through onClick; the appeal button gets
        // its own lambda in loadLog.
        tvCustomerTel.setOnClickListener(this);
        tvGetTel.setOnClickListener(this);
        tvTitle.setText("惩罚详情");
    }

    @Override
    protected void fetchData() {
        getLog();
    }

    public void getLog(){
        showProgressDialog();
        OkHttpUtils.get()
                .url("https://api.courier-platform.example/Courier/CourierRewardPunish/getLog")
                .headers(CommonUtils.getHeader())
                .addParams("log_id", log_id)
                .tag(RewardPunishDetailActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject, int id) {
                        dismissProgressDialog();
                        if (jsonObject == null){
                            CommonUtils.toast("网络异常");
                        }else{
                            if (jsonObject.getIntValue("code") != 200){
                                CommonUtils.toast(jsonObject.getString("message"));
                            }else{
                                // The content container is made visible only on success, so a
                                // failed load leaves its visibility untouched.
                                llContent.setVisibility(View.VISIBLE);
                                // The data field is turned back into a string and parsed by
                                // fastjson into the model class, which maps JSON keys onto its
                                // fields.
                                rewardPunishLog = JSON.parseObject(jsonObject.getString("data"), RewardPunishLog.class);
                                loadLog();
                            }
                        }
                    }
                });
    }

    private void loadLog() {
        // show_order "1" shows the trade number and the order card and hides the comment; any
        // other value hides them and shows the comment.
        if (rewardPunishLog.getShow_order().equals("1")){
            llTradeNo.setVisibility(View.VISIBLE);
            tvTradeNo.setText(rewardPunishLog.getTrade_no());
            clOrderInfo.setVisibility(View.VISIBLE);
            llComment.setVisibility(View.GONE);
        }else{
            llTradeNo.setVisibility(View.GONE);
            clOrderInfo.setVisibility(View.GONE);
            llComment.setVisibility(View.VISIBLE);
            tvComment.setText(rewardPunishLog.getComment());
        }
        // Empty names and addresses show a dash, while empty phone numbers show nothing at all.
        tvGetName.setText(TextUtils.isEmpty(rewardPunishLog.getGet_name())?"-":rewardPunishLog.getGet_name());
        tvGetTel.setText(TextUtils.isEmpty(rewardPunishLog.getGet_tel())?"":rewardPunishLog.getGet_tel());
        tvGetAddress.setText(TextUtils.isEmpty(rewardPunishLog.getGet_address())?"-":rewardPunishLog.getGet_address());
        tvCustomerName.setText(TextUtils.isEmpty(rewardPunishLog.getCustomer_name())?"-":rewardPunishLog.getCustomer_name());
        tvCustomerTel.setText(TextUtils.isEmpty(rewardPunishLog.getCustomer_tel())?"":rewardPunishLog.getCustomer_tel());
        tvCustomerAddress.setText(TextUtils.isEmpty(rewardPunishLog.getCustomer_address())?"-":rewardPunishLog.getCustomer_address());
        tvCreateTime.setText(rewardPunishLog.getCreate_time());
        tvMoney.setText(rewardPunishLog.getMoney());
        tvDesc.setText(rewardPunishLog.getDesc());
        // The listener is attached on every load, and each new one replaces the previous one
        // rather than adding a second.
        btnAppeal.setOnClickListener(view -> appeal());
        // can_appeal "1" shows the button, "0" hides it, and any other value leaves its visibility
        // as it was.
        if (rewardPunishLog.getCan_appeal().equals("1")){
            btnAppeal.setVisibility(View.VISIBLE);
        }else if (rewardPunishLog.getCan_appeal().equals("0")) {
            btnAppeal.setVisibility(View.GONE);
        }
    }

    public void appeal(){
        Intent intent = new Intent(this, AppealPunishActivity.class);
        // The model travels as an intent extra, so RewardPunishLog must be Serializable or
        // Parcelable for this putExtra to apply.
        intent.putExtra("log", rewardPunishLog);
        startActivity(intent);
    }

    /**
     * MAIN thread mode runs finish on the UI thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appealSubmit(MessageEvent messageEvent){
        // Calling equals on the constant keeps a null action from throwing, and any other action
        // is ignored.
        if ("AppealSubmit".equals(messageEvent.action)){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_get_tel:
                // Dials the raw getter value, not the empty placeholder the field shows when there
                // is no number.
                CommonUtils.call(this, rewardPunishLog.getGet_tel());
                break;
            case R.id.tv_customer_tel:
                CommonUtils.call(this, rewardPunishLog.getCustomer_tel());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from delivering events to, or holding a reference to, a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RewardPunishDetailActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The name matches onPageStart in onResume so the analytics page session is closed for
        // this screen.
        MobclickAgent.onPageEnd("RewardPunishDetailActivity");
        MobclickAgent.onPause(this);
    }
}
