package com.evsatro.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.HttpMethod;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.PushHelper;
import com.evsatro.util.SharedPreferenceUtil;
import com.jiuyi.distributor.R;

import cn.jpush.android.api.JPushInterface;

/**
 * 注销账号：确认后注销，清除登录信息并回到登录页
 */
public class LogoutActivity extends BaseActivity {
    private final int CANCEL_ACCOUNT = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_logout);
        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText("注销账号");
        Button btnLogout = (Button) findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage("注销后账号将无法登录，确认注销？")
                .setPositiveButton("确认", (dialog, which) -> {
                    showProgressDialog();
                    doHttp(CANCEL_ACCOUNT, HttpMethod.POST, "https://api.courier.example/api/courier/cancelAccount", null, LogoutActivity.class);
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show());
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void fetchData() {

    }

    @Override
    protected void onHttpRequest(int flag, JSONObject response) {
        dismissProgressDialog();
        if (response == null) {
            CommonUtils.toast("网络异常");
            return;
        }
        if (response.getIntValue("code") != 200) {
            CommonUtils.toast(response.getString("message"));
            return;
        }
        CommonUtils.toast("账号已注销");
        SharedPreferenceUtil.clear();
        SharedPreferenceUtil.putBoolean("isone", false);
        SharedPreferenceUtil.putBoolean("havesetphone", true);
        PushHelper.INSTANCE.aliyunUnbindTag();
        if (!JPushInterface.isPushStopped(getApplicationContext())) {
            JPushInterface.stopPush(getApplicationContext());
        }
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
