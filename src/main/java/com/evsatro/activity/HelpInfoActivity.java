package com.evsatro.activity;

import android.widget.ImageButton;
import android.widget.TextView;

import com.evsatro.application.RunFastApplication;
import com.evsatro.base.BaseActivity;
import com.evsatro.util.CommonUtils;
import com.jiuyi.distributor.R;

/**
 * 帮助中心：如有疑问请联系团队，点击团队电话拨打
 */
public class HelpInfoActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_help_info);
        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText("帮助中心");
    }

    @Override
    protected void initVariables() {
        String tel = RunFastApplication.mUser.getTeam().getContact_tel();
        TextView tvTel = (TextView) findViewById(R.id.tv_tel);
        tvTel.setText(tel);
        tvTel.setOnClickListener(v -> CommonUtils.call(this, tel));
    }

    @Override
    protected void fetchData() {

    }
}
