/*
 * Settings screen with a switch bound to the "notification_sound" preference, rows that open other
 * settings screens, and a logout behind a confirmation dialog. The switch writes its new state to
 * preferences on every change. A confirmed logout wipes preferences, restores two flags, detaches
 * the push services and restarts the app at the login screen in a new task.
 */
package com.evsatro.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.util.PushHelper;
import com.evsatro.util.SharedPreferenceUtil;
import com.umeng.analytics.MobclickAgent;

//软件设置
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btnBack;
    private TextView tvTitle;
    private Switch switchStatus;
    private Button btnLogout;
    private LinearLayout llGetOrderSetting;//抢单设置
    private LinearLayout llHelpCenter;//帮助中心
    private LinearLayout llPushSetting;//推送设置
    private LinearLayout llSetGroupListStyle;//群组列表的显示方式
    private LinearLayout llAccountAndSecurity;//账号与安全
    private LinearLayout llAboutUs;//关于我们

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        switchStatus = (Switch) findViewById(R.id.switch_status);
        btnLogout = (Button) findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);
        llGetOrderSetting = (LinearLayout) findViewById(R.id.ll_get_order_setting);
        llGetOrderSetting.setOnClickListener(this);
        llHelpCenter = (LinearLayout) findViewById(R.id.ll_help_center);
        llHelpCenter.setOnClickListener(this);
        llPushSetting = (LinearLayout) findViewById(R.id.ll_push_setting);
        llPushSetting.setOnClickListener(this);
        llSetGroupListStyle = (LinearLayout) findViewById(R.id.ll_set_group_list_style);
        llSetGroupListStyle.setOnClickListener(this);
        llAccountAndSecurity = (LinearLayout) findViewById(R.id.ll_account_and_security);
        llAccountAndSecurity.setOnClickListener(this);
        llAboutUs = (LinearLayout) findViewById(R.id.ll_about_us);
        llAboutUs.setOnClickListener(this);
        tvTitle.setText("软件设置");
        // The stored value is applied before the listener is attached, so this initial setChecked
        // does not trigger a write back to preferences.
        switchStatus.setChecked(SharedPreferenceUtil.getBoolean("notification_sound"));
        switchStatus.setOnCheckedChangeListener((compoundButton, isOpen) -> {
            SharedPreferenceUtil.putBoolean("notification_sound", isOpen);
        });
    }

    @Override
    protected void fetchData() {

    }

    /**
     * Nothing changes until the user confirms; the negative button only dismisses the dialog.
     */
    private void logout() {
        new AlertDialog.Builder(this)
                .setMessage("确认退出登录？")
                .setPositiveButton("确认", (dialogInterface, i) -> {
                    // clear() removes every key, so it has to run first. The two flags written
                    // next would be wiped otherwise, and this way they survive logout with fixed
                    // values.
                    SharedPreferenceUtil.clear();
                    SharedPreferenceUtil.putBoolean("isone", false);
                    SharedPreferenceUtil.putBoolean("havesetphone", true);
                    //解绑阿里云推送标签
                    PushHelper.INSTANCE.aliyunUnbindTag();
                    // Checked first so that stopPush is only called while push is still running.
                    if (!JPushInterface.isPushStopped(getApplicationContext())) {
                        JPushInterface.stopPush(getApplicationContext());
                    }
                    Intent intent = new Intent(this, LoginActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes every activity in the task, this
                    // one included, so pressing back on the login screen cannot return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                })
                .setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss())
                .show();
    }

    @Override
    public void onClick(View v) {
        // Each row opens its screen on top of this one. Only btn_back finishes this activity
        // directly; after a logout it is removed by the task clear instead.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_logout:
                logout();
                break;
            case R.id.ll_get_order_setting:
                startActivity(new Intent(this, PhoneSetUpActivity.class));
                break;
            case R.id.ll_set_group_list_style:
                startActivity(new Intent(this, SetGroupListStyleActivity.class));
                break;
            case R.id.ll_push_setting:
                startActivity(new Intent(this, PushSettingActivity.class));
                break;
            case R.id.ll_help_center:
                startActivity(new Intent(this, HelpInfoActivity.class));
                break;
            case R.id.ll_account_and_security:
                startActivity(new Intent(this, AccountAndSecurityActivity.class));
                break;
            case R.id.ll_about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("SettingActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingActivity");
        MobclickAgent.onPause(this);
    }
}
