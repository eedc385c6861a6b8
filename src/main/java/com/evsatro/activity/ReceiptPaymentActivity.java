package com.evsatro.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.HttpMethod;
import com.evsatro.util.CommonUtils;
import com.jiuyi.distributor.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收款记录：配送员向顾客代收的货款，每单的订单号、顾客、金额和时间，以及合计
 */
public class ReceiptPaymentActivity extends BaseActivity {
    private ListView listView;
    private TextView tvTotal;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_receipt_payment);
        ((TextView) findViewById(R.id.tv_title)).setText("收款记录");
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        listView = findViewById(R.id.list_view);
        tvTotal = findViewById(R.id.tv_total);
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void fetchData() {
        doHttp(1, HttpMethod.GET, "https://api.courier-service.example/api/orderExtend/getReceiptPayments", new HashMap<>(), ReceiptPaymentActivity.class);
    }

    @Override
    protected void onHttpRequest(int flag, JSONObject response) {
        if (response == null || response.getIntValue("code") != 200) {
            CommonUtils.toast(response == null ? "网络异常" : response.getString("message"));
            return;
        }
        JSONObject data = response.getJSONObject("data");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Object o : data.getJSONArray("list") == null ? new JSONArray() : data.getJSONArray("list")) {
            JSONObject payment = (JSONObject) o;
            Map<String, String> row = new HashMap<>();
            row.put("title", payment.getString("trade_no") + "  " + payment.getString("customer_name") + "  ￥" + payment.getString("price"));
            row.put("time", payment.getString("time"));
            rows.add(row);
        }
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "time"}, new int[]{android.R.id.text1, android.R.id.text2}));
        tvTotal.setText(String.format("共%s笔，合计￥%s", rows.size(), data.getString("total")));
        tvTotal.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(ReceiptPaymentActivity.class);
    }
}
