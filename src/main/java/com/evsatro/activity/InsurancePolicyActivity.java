/*
 * Policy lookup screen with a back arrow and two contact routes. Tapping the phone row hands a
 * fixed hotline number to CommonUtils.call. Tapping the web row opens the policy query page in an
 * external app through an ACTION_VIEW intent. No data is loaded, so the other two lifecycle hooks
 * stay empty.
 */
package com.evsatro.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.util.CommonUtils;

/**
 * 保单查询点击事件类
 */
public class InsurancePolicyActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btnBack;    //顶部返回箭头
    private TextView tvTitle;
    private TextView tvWebUrl;  //网页查询
    private TextView tvTel; //客服电话

    @Override
    protected void initView() {
        setContentView(R.layout.activity_insurance_policy);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvWebUrl = (TextView) findViewById(R.id.tv_web_url);
        tvWebUrl.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTel = (TextView) findViewById(R.id.tv_tel);
        tvTel.setOnClickListener(this);
        tvTitle.setText("保单查询");
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void fetchData() {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            //顶部返回键
            case R.id.btn_back:
                finish();
                break;
            //联系客服tv
            case R.id.tv_tel:
                // The number is passed as a string that includes its dash; how the call is placed
                // is left to CommonUtils.call.
                CommonUtils.call(this, "028-95519");
                break;
            //网页查询tv
            case R.id.tv_web_url:
                Uri uri = Uri.parse("https://ecssmobile.e-chinalife.com:8082/ocs/jsp/index.jsp");
                // ACTION_VIEW with an https URI hands the page to whichever app handles web links,
                // so none of this app's WebView settings apply to it.
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
        }
    }
}
