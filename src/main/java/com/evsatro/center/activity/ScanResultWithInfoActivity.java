/*
 * Shows an order passed as a Serializable extra and offers one action chosen by its status: status
 * "1" collects it and status "2" marks it delivered. initVariables must run before fetchData,
 * which reads the order and wires the button for that status. Request failures and server errors
 * appear in dialogs that must be acknowledged. A success shows a centred toast, posts
 * "inputCodeGetOrder" and "refreshCenterOrder" events, and closes the screen. Tapping the phone
 * number places a call to the customer.
 */
package com.evsatro.center.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.center.model.CenterOrder;
import com.evsatro.http.JSONCallBack;
import com.evsatro.model.MessageEvent;
import com.evsatro.util.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ScanResultWithInfoActivity extends BaseActivity implements View.OnClickListener {


    private ImageButton btnBack;
    private TextView tvTitle, tvMerchantName, tvOrderFrom, tvOrderMark, tvOrderNo, tvTel, tvCustomerAddress, tvStatus, tvUpdateTime;
    private LinearLayout llOrderFrom, llOrderMark, llOrderNo, llTel, llCustomerAddress;
    private Button button;

    /**
     * Filled from the "order" extra in initVariables; fetchData and onClick read it and fail if
     * the extra was absent.
     */
    private CenterOrder order;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_center_scan_result_with_info);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMerchantName = (TextView) findViewById(R.id.tv_merchant_name);
        tvOrderFrom = (TextView) findViewById(R.id.tv_order_from);
        llOrderFrom = (LinearLayout) findViewById(R.id.ll_order_from);
        tvOrderMark = (TextView) findViewById(R.id.tv_order_mark);
        llOrderMark = (LinearLayout) findViewById(R.id.ll_order_mark);
        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        llOrderNo = (LinearLayout) findViewById(R.id.ll_order_no);
        tvTel = (TextView) findViewById(R.id.tv_tel);
        tvTel.setOnClickListener(this);
        llTel = (LinearLayout) findViewById(R.id.ll_tel);
        tvCustomerAddress = (TextView) findViewById(R.id.tv_customer_address);
        llCustomerAddress = (LinearLayout) findViewById(R.id.ll_customer_address);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvUpdateTime = (TextView) findViewById(R.id.tv_update_time);
        button = (Button) findViewById(R.id.button);
        // The title is fixed here whatever the order's status turns out to be.
        tvTitle.setText("集中配送收单");
    }

    @Override
    protected void initVariables() {
        order = (CenterOrder) getIntent().getSerializableExtra("order");
    }

    @Override
    protected void fetchData() {
        tvMerchantName.setText(order.getMerchant_name());
        // Prefixes the mark, so "12" is shown as "#12".
        tvOrderMark.setText("#" + order.getOrder_mark());
        tvOrderFrom.setText(order.getOrder_from());
        tvOrderNo.setText(order.getOrder_no());
        tvTel.setText(order.getCustomer_tel());
        tvCustomerAddress.setText(order.getCustomer_address());
        tvUpdateTime.setText(order.getUpdate_time());

        // The button listener is attached here, not in initView, because the action depends on the
        // status. For any status other than "1" or "2" the button keeps its layout text and does
        // nothing when tapped.
        switch (order.getOrder_status()) {
            case "1":
                tvStatus.setText("下单时间");
                button.setText("立即收单");
                button.setOnClickListener(view -> {
                    createOrder(order);
                });
                break;
            case "2":
                tvStatus.setText("收单时间");
                button.setText("确认送达顾客");
                button.setOnClickListener(view -> {
                    sendOrder(order);
                });
                break;
            default:
                break;
        }
    }

    //创建订单(收单)
    private void createOrder(CenterOrder order) {

        showProgressDialog();
        // Collecting identifies the order by its master_order_id, while sendOrder uses the order's
        // own id.
        OkHttpUtils.post()
                .url("https://api.courier.example/api/focusOrder/createorder")
                .headers(CommonUtils.getHeader())
                .tag(ScanResultNoInfoActivity.class)
                .addParams("master_order_id", order.getMaster_order_id())
                .build()
                .execute(new JSONCallBack() {
                    // Errors go into a dialog with a single confirm button, so the message stays
                    // up until the user dismisses it.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        new AlertDialog.Builder(ScanResultWithInfoActivity.this)
                                .setMessage("网络异常")
                                .setPositiveButton("确认", (dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .show();
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        dismissProgressDialog();

                        if (response == null) {
                            new AlertDialog.Builder(ScanResultWithInfoActivity.this)
                                    .setMessage("网络异常")
                                    .setPositiveButton("确认", (dialog, which) -> {
                                        dialog.dismiss();
                                    })
                                    .show();
                            return;
                        }

                        // As in the other flows, success is read from the body's "code" field; any
                        // other value shows the server's message and keeps the screen open.
                        if (response.getIntValue("code") != 200) {
                            new AlertDialog.Builder(ScanResultWithInfoActivity.this)
                                    .setMessage(response.getString("message"))
                                    .setPositiveButton("确认", (dialog, which) -> {
                                        dialog.dismiss();
                                    })
                                    .show();

                        } else {
                            CommonUtils.centerToast("收单成功");
                            // Both events are posted before finish so that the code-entry screen
                            // and the order lists can refresh.
                            EventBus.getDefault().post(new MessageEvent("inputCodeGetOrder"));
                            EventBus.getDefault().post(new MessageEvent("refreshCenterOrder"));
                            finish();

                        }

                    }
                });
    }

    private void sendOrder(CenterOrder order) {
        showProgressDialog();
        // Delivery is sent at once here, with no confirmation dialog, using order.getId() and no
        // phone number.
        OkHttpUtils.post()
                .url("https://api.courier.example/api/focusOrder/finishOrder")
                .headers(CommonUtils.getHeader())
                .tag(ScanResultNoInfoActivity.class)
                .addParams("order_id", order.getId())
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        new AlertDialog.Builder(ScanResultWithInfoActivity.this)
                                .setMessage("网络异常")
                                .setPositiveButton("确认", (dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .show();
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        dismissProgressDialog();

                        if (response == null) {
                            new AlertDialog.Builder(ScanResultWithInfoActivity.this)
                                    .setMessage("网络异常")
                                    .setPositiveButton("确认", (dialog, which) -> {
                                        dialog.dismiss();
                                    })
                                    .show();
                            return;
                        }

                        if (response.getIntValue("code") != 200) {
                            new AlertDialog.Builder(ScanResultWithInfoActivity.this)
                                    .setMessage(response.getString("message"))
                                    .setPositiveButton("确认", (dialog, which) -> {
                                        dialog.dismiss();
                                    })
                                    .show();

                        } else {
                            CommonUtils.centerToast("送达成功");
                            EventBus.getDefault().post(new MessageEvent("inputCodeGetOrder"));
                            EventBus.getDefault().post(new MessageEvent("refreshCenterOrder"));
                            finish();

                        }

                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // The main button is not handled in this switch, because fetchData gives it its own
            // listener.
            case R.id.tv_tel:
                CommonUtils.call(ScanResultWithInfoActivity.this, order.getCustomer_tel());
                break;
        }
    }
}
