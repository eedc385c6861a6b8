package com.evsatro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;

public class AccountAndSecurityActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btnBack;
    private TextView tvTitle;
    private LinearLayout llChangeTel;
    private LinearLayout llLogout;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_account_and_security);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llChangeTel = (LinearLayout) findViewById(R.id.ll_change_tel);
        llChangeTel.setOnClickListener(this);
        llLogout = (LinearLayout) findViewById(R.id.ll_logout);
        llLogout.setOnClickListener(this);

        tvTitle.setText("账号与安全");
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void fetchData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_change_tel:
                Intent intent = new Intent(this, XiugaishoujiActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_logout:
                Intent intent1 = new Intent(AccountAndSecurityActivity.this, LogoutActivity.class);
                startActivity(intent1);
                break;
        }
    }
}
