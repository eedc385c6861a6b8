/*
 * Shows a payment QR code image and a matching title, chosen by the "type" extra of the launching
 * intent: "1" selects the WeChat image and "2" the Alipay one. initVariables stores the extra and
 * fetchData reads it, so type must be set before fetchData runs. Any other value leaves the title
 * and image that the layout defines.
 */
package com.evsatro.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

//收款二维码
public class SaveQRCodeActivity extends BaseActivity implements View.OnClickListener {
    private String type = "";//1：微信，2：支付宝
    private ImageButton btnBack;
    private TextView tvTitle;
    private ImageView imageView;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_save_qrcode);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        imageView = (ImageView) findViewById(R.id.image_view);
    }

    @Override
    protected void initVariables() {
        // Replaces the "" default with whatever the intent carries under "type".
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void fetchData() {
        // This is a plain string comparison, so values such as "01" or " 1" match neither branch
        // and nothing is set.
        if (type.equals("1")) {
            tvTitle.setText("微信下载收款二维码");
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.save_wx_qrcode));
        } else if (type.equals("2")) {
            tvTitle.setText("支付宝下载收款二维码");
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.save_alipay_qrcode));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name given here must be the same string passed to onPageEnd in onPause, so the
        // analytics calls pair up.
        MobclickAgent.onPageStart("SaveQRCodeActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SaveQRCodeActivity");
        MobclickAgent.onPause(this);
    }
}
