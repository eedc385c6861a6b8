/*
 * Menu screen for flagging an order as abnormal. Two buttons open CorrectAddressActivity with the
 * order and a flag of customer or get, and a third shows EditExceptionDialog so a reason can be
 * typed. The dialog calls onConfirm, which posts order_id and the reason. On a 200 reply it closes
 * the dialog and posts the event string OrderInfoNorFragment.refreshOrderDetail on EventBus for
 * subscribers. The order comes from the intent extra "order" in initVariables, and every button
 * path reads it.
 */
package com.evsatro.normalMode.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.JSONCallBack;
import com.evsatro.model.MessageEvent;
import com.evsatro.model.Order;
import com.evsatro.normalMode.views.EditExceptionDialog;
import com.evsatro.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements EditExceptionDialog.IEditException so the single dialog created in initVariables can
 * pass the typed reason to onConfirm.
 */
public class ChangeAddressActivity extends BaseActivity implements View.OnClickListener, EditExceptionDialog.IEditException {
    private ImageButton btnBack;
    private TextView tvTitle;
    private Button btnChangeCustomerAddress;
    private Button btnChangeGetAddress;
    private Button btnEditException;

    private Order order;
    private EditExceptionDialog editExceptionDialog;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_change_address);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnChangeCustomerAddress = (Button) findViewById(R.id.btn_change_customer_address);
        btnChangeCustomerAddress.setOnClickListener(this);
        btnChangeGetAddress = (Button) findViewById(R.id.btn_change_get_address);
        btnChangeGetAddress.setOnClickListener(this);
        btnEditException = (Button) findViewById(R.id.btn_edit_exception);
        btnEditException.setOnClickListener(this);
        tvTitle.setText("标记异常");
    }

    @Override
    protected void initVariables() {
        order = (Order) getIntent().getSerializableExtra("order");
        // Created once and reused, so every press of the exception button shows the same instance,
        // which already has this activity as its listener.
        editExceptionDialog = new EditExceptionDialog();
        editExceptionDialog.setOnExceptionListener(this);
    }

    @Override
    protected void fetchData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // 返回
                finish();
                break;
            case R.id.btn_change_customer_address:
                // 修改送达地址
                Intent intent = new Intent(ChangeAddressActivity.this, CorrectAddressActivity.class);
                // Both address buttons open the same screen with the same order; only the flag
                // extra differs.
                intent.putExtra("order", order);
                intent.putExtra("flag", "customer");
                startActivity(intent);
                break;
            case R.id.btn_change_get_address:
                // 修改取单地址
                intent = new Intent(ChangeAddressActivity.this, CorrectAddressActivity.class);
                intent.putExtra("order", order);
                intent.putExtra("flag", "get");
                startActivity(intent);
                break;
            case R.id.btn_edit_exception:
                // 填写异常原因
                editExceptionDialog.show(getSupportFragmentManager(), "EditExceptionDialog");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking, started here and ended with the same page name in onPause.
        MobclickAgent.onPageStart("ChangeAddressActivity"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChangeAddressActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onConfirm(String desc) {
        showProgressDialog();
        PostFormBuilder builder = OkHttpUtils.post().url("https://api.courier-service.example/courier/abnormalOrder/updateAbnormalReson");
        // Posts the order id and the reason typed in the dialog.
        builder.headers(CommonUtils.getHeader()).addParams("order_id", order.getOrder_id()).addParams("desc", desc).tag(ChangeAddressActivity.class).build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                dismissProgressDialog();
                // On a network error, a null body or a non-200 code, only a toast is shown and the
                // dialog stays open, so the reason can be sent again.
                if (jsonObject == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                if (jsonObject.getIntValue("code") != 200) {
                    // 提交失败
                    CommonUtils.toast(jsonObject.getString("message"));
                } else {
                    // 提交成功
                    CommonUtils.toast("提交成功");
                    // The dialog is closed only on success, and the refresh event follows it.
                    editExceptionDialog.dismiss();
                    EventBus.getDefault().post(new MessageEvent("OrderInfoNorFragment.refreshOrderDetail"));
                }
            }
        });
    }
}
