package com.evsatro.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.HttpMethod;
import com.evsatro.util.CommonUtils;
import com.jiuyi.distributor.R;

import java.util.HashMap;

/**
 * 录码收单：扫不出二维码时，手动输入小票上的订单码收单（与扫码收单同一接口）
 */
public class GetOrderActivity extends BaseActivity {

    private static final int COLLECT_ORDER = 1;

    private EditText etCode;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_get_order);
        ImageButton btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText("录码收单");
        etCode = findViewById(R.id.et_code);
        Button btnGetOrder = findViewById(R.id.btn_get_order);
        btnGetOrder.setOnClickListener(this::collect);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void fetchData() {

    }

    private void collect(View v) {
        String code = etCode.getText().toString().trim();
        if (code.isEmpty()) {
            CommonUtils.toast("请输入订单码");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("qrcode", code);
        showProgressDialog();
        doHttp(COLLECT_ORDER, HttpMethod.POST, "https://api.delivery.example/courier/order/scanCollectOrder", params, GetOrderActivity.class);
    }

    @Override
    protected void onHttpRequest(int flag, JSONObject response) {
        dismissProgressDialog();
        if (response == null) {
            CommonUtils.toast("网络异常");
        } else if (response.getIntValue("code") != 200) {
            CommonUtils.toast(response.getString("message"));
        } else {
            CommonUtils.toast("收单成功");
            etCode.setText("");
        }
    }
}
