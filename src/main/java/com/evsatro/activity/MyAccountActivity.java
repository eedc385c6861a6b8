/*
 * Shows a fixed account menu and sends each tapped row to its own screen. initView inflates the
 * layout and makes this activity the click listener for the back button and for eight rows.
 * onClick maps the clicked view id to the screen to start. Nothing is loaded from the network, so
 * initVariables and fetchData stay empty. onResume and onPause report page time and session state
 * to Umeng analytics under the page name "MyAccountActivity".
 */
package com.evsatro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

//我的账户
public class MyAccountActivity extends BaseActivity implements  View.OnClickListener{
    private ImageButton btnBack;
    private TextView tvTitle;
    /**
     * These row fields are kept only so their listeners can be registered. The line-money row is
     * looked up inline instead of being stored.
     */
    private LinearLayout llSendStatistics,llAccountBalance,llPayrollRecord,llReceiptPayment,llMargin,llRewardPunish,llMyAppeal;

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_account);

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        // Each setOnClickListener(this) routes the tap into onClick. A row registered here but
        // left out of the switch would do nothing when tapped.
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        //send statistics
        llSendStatistics = (LinearLayout) findViewById(R.id.ll_send_statistics);
        llSendStatistics.setOnClickListener(this);

        llAccountBalance = (LinearLayout) findViewById(R.id.ll_account_balance);
        llAccountBalance.setOnClickListener(this);

        llPayrollRecord = (LinearLayout) findViewById(R.id.ll_payroll_record);
        llPayrollRecord.setOnClickListener(this);

        llReceiptPayment = (LinearLayout) findViewById(R.id.ll_receipt_payment);
        llReceiptPayment.setOnClickListener(this);

        llMargin = (LinearLayout) findViewById(R.id.ll_margin);
        llMargin.setOnClickListener(this);

        llRewardPunish = (LinearLayout) findViewById(R.id.ll_reward_punish);
        llRewardPunish.setOnClickListener(this);

        llMyAppeal = (LinearLayout) findViewById(R.id.ll_my_appeal);
        llMyAppeal.setOnClickListener(this);
        // The line-money row needs no field because nothing else touches it after its listener is
        // set.
        findViewById(R.id.ll_line_money).setOnClickListener(this);

        tvTitle.setText("我的账户");

    }

    @Override
    protected void fetchData() {

    }



    @Override
    public void onClick(View v) {
        // Dispatches on view id, and ids not listed are ignored. Back finishes this activity.
        // Every other case starts a new activity on top, so leaving that screen returns the user
        // to this menu.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_send_statistics:
                startActivity(new Intent(this,SendStatisticsActivity.class));
                break;
            case R.id.ll_account_balance:
                startActivity(new Intent(this,AccountBalanceActivity.class));
                break;
            case R.id.ll_payroll_record:
                startActivity(new Intent(this,XinZhiJieSuanActivity.class));
                break;
            case R.id.ll_receipt_payment:
                startActivity(new Intent(this,ReceiptPaymentActivity.class));
                break;
            case R.id.ll_margin:
                startActivity(new Intent(this,DepositActivity.class));
                break;
            case R.id.ll_reward_punish:
                startActivity(new Intent(this,RewardPunishCenterActivity.class));
                break;
            case R.id.ll_my_appeal:
                startActivity(new Intent(this,MyAppealActivity.class));
                break;
            case R.id.ll_line_money:
                startActivity(new Intent(this,LineMoneyActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart and onPageEnd must use the same name for Umeng to pair them. Calling them in
        // onResume and onPause counts time only while this screen is in front.
        MobclickAgent.onPageStart("MyAccountActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyAccountActivity");
        MobclickAgent.onPause(this);
    }
}
