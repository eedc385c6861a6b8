/*
 * Lets a courier request a cash withdrawal. When the withdrawal-type extra is non-empty, it loads
 * the account config (account, available balance and minimum amount) through doHttp. The typed
 * amount is checked on every edit against those values to enable confirm, and confirm posts the
 * amount. Both responses return to onHttpRequest, keyed by GET_CONFIG or WITHDRAW_CASH. A 204
 * reply to the config request offers a jump to WithdrawSettingActivity.
 */
package com.evsatro.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.HttpMethod;
import com.evsatro.util.CommonUtils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

/**
 * 申请提现
 */
public class ApplyWithdrawActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvAccount;
    private MaterialEditText etWithdraw;
    private TextView tvBalance;
    private TextView tvAll;
    private TextView tvStartMoney;
    private TextView tvOverstep;
    private Button btnConfirm;

    /**
     * Request codes passed to doHttp and matched in onHttpRequest.
     */
    private final int GET_CONFIG = 1;
    private final int WITHDRAW_CASH = 2;

    /**
     * Available balance and minimum withdrawal amount from the config. Both stay 0 until the
     * config loads, so before then any positive input counts as over the balance.
     */
    private double withdraw = 0.00;
    private double withdraw_money = 0.00;

    /**
     * Read from the intent extras in initVariables; fetchData checks it before loading config, and
     * it is forwarded to the settings screen.
     */
    private String courier_withdraw_type = "";
    private String withdraw_type = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_apply_withdraw);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvAccount = findViewById(R.id.tv_account);
        etWithdraw = findViewById(R.id.et_withdraw);
        tvBalance = findViewById(R.id.tv_balance);
        tvAll = findViewById(R.id.tv_all);
        tvAll.setOnClickListener(this);
        tvStartMoney = findViewById(R.id.tv_start_money);
        tvOverstep = findViewById(R.id.tv_overstep);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);

        tvTitle.setText("申请提现");

        etWithdraw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example with withdraw 50 and withdraw_money 10: "", "0" or unparsable text
                // disable confirm without a warning. "60" shows the over-balance notice, and "5"
                // is disabled as below the minimum. "20" enables confirm; amounts equal to either
                // bound are also accepted.
                if (s.toString().isEmpty()) {
                    tvOverstep.setVisibility(View.GONE);
                    btnConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_30dp_grey));
                    btnConfirm.setClickable(false);
                } else {
                    double withdrawInput;
                    try {
                        withdrawInput = Double.parseDouble(s.toString());
                    } catch (NumberFormatException e) {
                        withdrawInput = 0;
                    }

                    if (withdrawInput == 0) {
                        tvOverstep.setVisibility(View.GONE);
                        btnConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_30dp_grey));
                        btnConfirm.setClickable(false);
                    } else if (withdrawInput > withdraw) {
                        tvOverstep.setVisibility(View.VISIBLE);
                        btnConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_30dp_grey));
                        btnConfirm.setClickable(false);
                    } else if (withdrawInput < withdraw_money) {
                        tvOverstep.setVisibility(View.GONE);
                        btnConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_30dp_grey));
                        btnConfirm.setClickable(false);
                    } else {
                        tvOverstep.setVisibility(View.GONE);
                        btnConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_30dp_gradient_main));
                        btnConfirm.setClickable(true);
                    }
                }
            }
        });

        // Confirm starts disabled until the watcher sees a valid amount.
        btnConfirm.setClickable(false);

    }

    @Override
    protected void initVariables() {
        withdraw_type = getIntent().getStringExtra("withdraw_type");
        courier_withdraw_type = getIntent().getStringExtra("courier_withdraw_type");
    }

    @Override
    protected void fetchData() {
        // With an empty type, the amount field and the all button are locked and no config request
        // is sent, so withdraw stays 0.
        if (courier_withdraw_type.equals("")) {
            CommonUtils.toast("团队未开启配送员自主提现");
            etWithdraw.setFocusable(false);
            tvAll.setClickable(false);
            return;
        }
        showProgressDialog();
        doHttp(GET_CONFIG, HttpMethod.GET, "https://api.courier-platform.example/courier/account/getConfig", null, ApplyWithdrawActivity.class);
    }

    @Override
    protected void onHttpRequest(int requestCode, JSONObject response) {
        // The dialog is dismissed for either request. For WITHDRAW_CASH, confirm is re-enabled
        // before the result is checked, so a failed withdrawal can be retried.
        dismissProgressDialog();
        if (requestCode == WITHDRAW_CASH) {
            btnConfirm.setClickable(true);
        }
        if (response == null) {
            CommonUtils.toast("网络异常");
            return;
        }
        if (response.getIntValue("code") != 200) { //接口返回异常
            // A 204 reply to the config request opens a dialog. Going to settings, tapping cancel
            // and dismissing the dialog all finish this page; only the settings path forwards
            // courier_withdraw_type.
            if (response.getIntValue("code") == 204 && requestCode == GET_CONFIG) {
                new AlertDialog.Builder(ApplyWithdrawActivity.this)
                        .setMessage(response.getString("message"))
                        .setPositiveButton("前往设置", (dialog, which) -> {
                            dialog.dismiss();
                            Intent intent = new Intent(ApplyWithdrawActivity.this, WithdrawSettingActivity.class);
                            intent.putExtra("courier_withdraw_type", courier_withdraw_type);
                            startActivity(intent);
                            finish();
                        })
                        .setNegativeButton("取消", (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        })
                        .setOnCancelListener(dialog -> finish())
                        .show();
                return;
            }
            CommonUtils.toast(response.getString("message"));
            return;
        }
        switch (requestCode) {
            case GET_CONFIG:
                // "data" is a nested JSON string and is parsed a second time. fastjson's
                // getDoubleValue yields 0 for a missing key, which leaves that bound at 0.
                JSONObject data = JSON.parseObject(response.getString("data"));
                tvAccount.setText(data.getString("account"));
                withdraw = data.getDoubleValue("withdraw");
                tvBalance.setText("可提现金额￥" + CommonUtils.subZeroAndDot(String.valueOf(withdraw)));
                withdraw_money = data.getDoubleValue("withdraw_money");
                tvStartMoney.setText("起提金额￥" + CommonUtils.subZeroAndDot(String.valueOf(withdraw_money)));
                break;
            case WITHDRAW_CASH:
                CommonUtils.toast("提现成功");
                finish();
                break;
            default:
                break;
        }
    }

    private void withdraw() {
        // The trimmed text is sent as the amount. Confirm is disabled until the response arrives,
        // so the request cannot be sent twice by repeated taps.
        String money = etWithdraw.getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        params.put("money", money);
        btnConfirm.setClickable(false);
        showProgressDialog();
        doHttp(WITHDRAW_CASH, HttpMethod.POST, "https://api.courier-platform.example/courier/account/withdrawCash", params, ApplyWithdrawActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_all:
                // Fills in the full balance as formatted by subZeroAndDot. Setting the text fires
                // the watcher, so the confirm state is re-evaluated.
                etWithdraw.setText(CommonUtils.subZeroAndDot(String.valueOf(withdraw)));
                break;
            case R.id.btn_confirm:
                withdraw();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this class so their callbacks do not reach a destroyed
        // activity.
        OkHttpUtils.getInstance().cancelTag(ApplyWithdrawActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page statistics; onPageStart/onResume here pair with onPageEnd/onPause in onPause.
        MobclickAgent.onPageStart("ApplyWithdrawActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ApplyWithdrawActivity");
        MobclickAgent.onPause(this);
    }
}
