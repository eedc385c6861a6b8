package com.evsatro.activity;

import android.content.Intent;
import android.widget.TextView;

import com.evsatro.application.RunFastApplication;
import com.evsatro.base.BaseActivity;
import com.jiuyi.distributor.R;

/**
 * 邀请赚钱：配送员的邀请码（手机号），分享给好友注册成为配送员
 */
public class MakeMoneyActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_make_money);
        ((TextView) findViewById(R.id.tv_title)).setText("邀请赚钱");
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void initVariables() {
        String code = RunFastApplication.mUser.getTel();
        ((TextView) findViewById(R.id.tv_invite_code)).setText(code);
        findViewById(R.id.btn_share).setOnClickListener(v -> startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "邀请你注册成为配送员，注册时填写邀请码：" + code), "分享邀请码")));
    }

    @Override
    protected void fetchData() {
    }
}
