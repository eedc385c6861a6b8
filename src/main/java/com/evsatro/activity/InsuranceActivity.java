/*
 * Hub screen for rider insurance. initView inflates the layout and wires one shared click handler
 * to the back arrow, the banner and four text entries, then fills in the title and a coloured
 * hint. onClick maps each view id either to closing the screen or to starting one of five
 * insurance sub-screens. Nothing is loaded here, so the other two lifecycle hooks stay empty.
 */
package com.evsatro.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;

/**
 * 骑手保险活动类
 *
 */
public class InsuranceActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvHtml;
    private ImageView banner;
    // 四个可点击按钮
    private TextView tvReport;
    private TextView tvQuery;
    private TextView tvRecord;
    private TextView tvQuestion;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_insurance);
        tvHtml = (TextView) findViewById(R.id.tv_html);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        banner = (ImageView) findViewById(R.id.banner);
        banner.setOnClickListener(this);

        tvReport = (TextView) findViewById(R.id.tv_report);
        tvReport.setOnClickListener(this);
        tvQuery = (TextView) findViewById(R.id.tv_query);
        tvQuery.setOnClickListener(this);
        tvRecord = (TextView) findViewById(R.id.tv_record);
        tvRecord.setOnClickListener(this);
        tvQuestion = (TextView) findViewById(R.id.tv_question);
        tvQuestion.setOnClickListener(this);

        tvTitle.setText("骑手保险");
        // Html.fromHtml turns the three font segments into one styled string: grey text, then the
        // tap label in blue, then grey again. The label stands out without needing a separate
        // view.
        tvHtml.setText(Html.fromHtml("<font color='#999999'>治疗结束后，请出险人在中国人寿寿险APP，点击</font><font color='#1c8fe7'>我要理赔</font><font color='#999999'>并上传相关资料。</font>"));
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
        // The activity itself is the listener for all six views, so the view id is the only way to
        // tell which one was tapped. An id not listed here falls through and does nothing.
        switch (v.getId()) {
            // 顶部返回箭头
            case R.id.btn_back:
                finish();
                break;
            // 骑手保险企划书图
            case R.id.banner:
                // Each target is started with a bare intent and no extras, so the sub-screens must
                // work without arguments. This screen stays on the back stack beneath them.
                intent = new Intent(this, InsuranceIntroductionActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_report:
                intent = new Intent(this, InsuranceReportActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_query:
                intent = new Intent(this, InsurancePolicyActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_record:
                intent = new Intent(this, InsuranceRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_question:
                intent = new Intent(this, InsuranceQuestionActivity.class);
                startActivity(intent);
                break;
        }
    }
}
