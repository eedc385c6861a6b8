package com.evsatro.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evsatro.base.BaseActivity;
import com.jiuyi.distributor.R;

/**
 * 合伙人招募页
 */
public class PartnerWebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_partner_web);
        ImageButton btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> finish());
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("合伙人");
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void fetchData() {
        webView.loadUrl("https://www.courier.example/partner.html");
    }
}
