/*
 * Shows the deposit agreement text fetched from the server. fetchData sends one request, tagged
 * with the class, and on success fills tvContent with deposit_desc. On failure or a non-200 code
 * it only shows a toast, so the content stays empty. onDestroy cancels the request by that tag,
 * and onResume and onPause report page start and end to the analytics agent.
 */
package com.evsatro.activity;

import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.JSONCallBack;
import com.evsatro.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class DepositProtocolActivity extends BaseActivity {

    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvContent;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_deposit_protocol);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> finish());
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);

        tvTitle.setText("保证金协议");
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void fetchData() {
        getDepositDesc();
    }

    /**
     * The progress dialog shown here is closed first in both callbacks, so it cannot stay open
     * after a failure or a null body.
     */
    private void getDepositDesc() {
        showProgressDialog();
        OkHttpUtils.get().url("https://api.courier.example/courier/deposit/getDepositDesc")
                .headers(CommonUtils.getHeader())
                .tag(DepositProtocolActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        dismissProgressDialog();
                        if (object == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }

                        int code = object.getIntValue("code");
                        // A non-200 code shows the server's message and leaves the content text
                        // unchanged.
                        if (code != 200) {
                            CommonUtils.toast(object.getString("message"));
                        } else {
                            JSONObject data = object.getJSONObject("data");
                            tvContent.setText(data.getString("deposit_desc"));
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request if it is still in flight, so its callback does not write to views of
        // a destroyed activity.
        OkHttpUtils.getInstance().cancelTag(DepositProtocolActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DepositProtocolActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DepositProtocolActivity");
        MobclickAgent.onPause(this);
    }

}
