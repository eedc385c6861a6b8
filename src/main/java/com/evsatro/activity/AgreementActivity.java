package com.evsatro.activity;

import android.widget.ImageButton;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.model.Agreement;

public class AgreementActivity extends BaseActivity {
    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvContent;

    private Agreement agreement;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_agreement);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener((v) -> {
            finish();
        });
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void initVariables() {
        agreement = (Agreement) getIntent().getSerializableExtra("agreement");
        tvTitle.setText(agreement.getTitle());
        tvContent.setText(agreement.getContent());
    }

    @Override
    protected void fetchData() {

    }
}
