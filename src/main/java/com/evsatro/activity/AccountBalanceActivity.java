package com.evsatro.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.HttpMethod;
import com.evsatro.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class AccountBalanceActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvBalance;
    private Button btnWithdraw;
    private RelativeLayout rl;
    private TextView tvSettingStatus;
    private LinearLayout llReceiptSetting;
    private TextView tvWithdrawStatus;
    private LinearLayout llWithdrawHistory;
    private LinearLayout llFundsDetails;

    private final int GET_BALANCE = 1;
    private final int GET_WITHDRAW_TYPE = 2;
    private String courier_withdraw_type="";
    private String withdraw_type="";
    private int bind;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_account_balance);
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .transparentBar()
                .navigationBarDarkIcon(true)
                .navigationBarColor(R.color.white)
                .init();
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnBack.setOnClickListener(this);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        btnWithdraw = (Button) findViewById(R.id.btn_withdraw);
        btnWithdraw.setOnClickListener(this);
        rl = (RelativeLayout) findViewById(R.id.rl);
        tvSettingStatus = (TextView) findViewById(R.id.tv_setting_status);
        llReceiptSetting = (LinearLayout) findViewById(R.id.ll_receipt_setting);
        llReceiptSetting.setOnClickListener(this);
        tvWithdrawStatus = (TextView) findViewById(R.id.tv_withdraw_status);
        llWithdrawHistory = (LinearLayout) findViewById(R.id.ll_withdraw_history);
        llWithdrawHistory.setOnClickListener(this);
        llFundsDetails = (LinearLayout) findViewById(R.id.ll_funds_details);
        llFundsDetails.setOnClickListener(this);

        tvTitle.setText("账户余额");
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void fetchData() {
        showProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        doHttp(GET_BALANCE, HttpMethod.GET, "https://api.courier-platform.example/courier/account/getBalance",
                null, AccountBalanceActivity.class);
        getCourierConf();
        doHttp(GET_WITHDRAW_TYPE, HttpMethod.GET, "https://api.courier-platform.example/courier/AccountConfig/getWithdrawType",
                null, AccountBalanceActivity.class);
        MobclickAgent.onPageStart("AccountBalanceActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AccountBalanceActivity");
        MobclickAgent.onPause(this);
    }

    private void getCourierConf() {
        OkHttpUtils.get()
                .url("https://api.courier-platform.example/courier/accountConfig/getCourierConf")
                .headers(CommonUtils.getHeader())
                .tag(AccountBalanceActivity.class)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject obj = JSON.parseObject(response);
                            int code = obj.getIntValue("code");
                            if (code == 200) {
                                JSONObject data = JSON.parseObject(obj.getString("data"));
                                // 获取配送员后台配置提现类型
                                courier_withdraw_type = data.getString("courier_withdraw_type");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    @Override
    protected void onHttpRequest(int id, JSONObject obj) {
        dismissProgressDialog();
        if (obj == null) {
            CommonUtils.toast("网络异常");
            return;
        }
        int code = obj.getInteger("code");
        if (code != 200) {
            CommonUtils.toast(obj.getString("message"));
            return;
        }
        switch (id) {
            case GET_BALANCE:
                JSONObject data = JSON.parseObject(obj.getString("data"));
                tvBalance.setText(data.getString("balance"));
                break;
            case GET_WITHDRAW_TYPE:
                JSONObject data1 = obj.getJSONObject("data");
                withdraw_type=data1.getString("withdraw_type");
                bind=data1.getIntValue("bind");
                if(bind==0){
                    tvSettingStatus.setText("未绑定");
                }else if(bind==1){
                    tvSettingStatus.setText("已绑定");
                    tvSettingStatus.setTextColor(getResources().getColor(R.color.text_green));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_withdraw:
                if (bind==1){
                    Intent intent1 = new Intent(AccountBalanceActivity.this, ApplyWithdrawActivity.class);
                    intent1.putExtra("courier_withdraw_type", courier_withdraw_type);
                    intent1.putExtra("withdraw_type", withdraw_type);
                    startActivity(intent1);
                    break;
                }else if (bind==0){
                    if(withdraw_type.equals("1")) {
                        Intent intent1 = new Intent(AccountBalanceActivity.this, ApplyWithdrawActivity.class);
                        intent1.putExtra("courier_withdraw_type", courier_withdraw_type);
                        intent1.putExtra("withdraw_type", withdraw_type);
                        startActivity(intent1);
                        break;
                    }else if (withdraw_type.equals("2")){
                        new AlertDialog.Builder(AccountBalanceActivity.this)
                                .setTitle("提示")
                                .setMessage(Html.fromHtml("<p>    团队管理员已将配送员提现打款切换成系统自动打款，" +
                                        "因此配送员收款账户需重新提交绑定。" +
                                        "\n由于系统自动打款是调用微信接口自动下发配送员绑定的微信零钱中，" +
                                        "请联系团队管理员获取绑定链接或直接复制以下链接，发送到微信中，" +
                                        "使用微信访问页面进行绑定。如需修改也请访问链接重新绑定。</p>" +
                                        "<p>    链接<font color='#1c8fe7'>http://s.courier-platform.example/#/BindLogin</font></p>"))
                                .setPositiveButton("复制链接", (DialogInterface dialog, int which) -> {
                                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    // 将文本内容放到系统剪贴板里。
                                    ClipData mClipData = ClipData.newPlainText("Label", "http://s.courier-platform.example/#/BindLogin");
                                    if (cm != null) {
                                        cm.setPrimaryClip(mClipData);
                                        CommonUtils.toast("复制成功");
                                        dialog.dismiss();
                                    } else {
                                        CommonUtils.toast("复制失败");
                                    }
                                })
                                .setNegativeButton("暂不绑定", (DialogInterface dialog, int which) -> {
                                    dialog.dismiss();
                                })
                                .show();
                    }
                }
                break;
            case R.id.ll_receipt_setting:
                if(withdraw_type.equals("1")) {
                    Intent intent = new Intent(AccountBalanceActivity.this, WithdrawSettingActivity.class);
                    intent.putExtra("courier_withdraw_type", courier_withdraw_type);
                    startActivity(intent);
                } else if (withdraw_type.equals("2")) {
                    String right = "";
                    if (bind == 1) {
                        right = "关闭";
                    } else if (bind == 0) {
                        right = "暂不绑定";
                    }
                    new AlertDialog.Builder(AccountBalanceActivity.this)
                            .setTitle("提示")
                            .setMessage(Html.fromHtml("<p>    团队管理员已将配送员提现打款切换成系统自动打款，" +
                                    "因此配送员收款账户需重新提交期定。" +
                                    "由于系统自动打款是调用微信接口自动下发配送员绑定的微信零钱中，" +
                                    "请联系团队管理员获取绑定链接或直接复制以下链接，发送到微信中，" +
                                    "使用微信访问页面进行绑定。如需修改也请访问链接重新绑定。</p>" +
                                    "<p>    链接<font color='#1c8fe7'>http://s.courier-platform.example/#/BindLogin</font></p>"))
                            .setPositiveButton("复制链接", (DialogInterface dialog, int which) -> {
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                // 将文本内容放到系统剪贴板里。
                                ClipData mClipData = ClipData.newPlainText("Label", "http://s.courier-platform.example/#/BindLogin");
                                if (cm != null) {
                                    cm.setPrimaryClip(mClipData);
                                    CommonUtils.toast("复制成功");
                                    dialog.dismiss();
                                } else {
                                    CommonUtils.toast("复制失败");
                                }
                            })
                            .setNegativeButton(right, (DialogInterface dialog, int which) -> {
                                dialog.dismiss();
                            })
                            .show();
                }
                break;
            case R.id.ll_withdraw_history:
                Intent intent2 = new Intent(AccountBalanceActivity.this, WithdrawHistoryActivity.class);
                intent2.putExtra("courier_withdraw_type", courier_withdraw_type);
                startActivity(intent2);
                break;
            case R.id.ll_funds_details:
               Intent intent3 = new Intent(AccountBalanceActivity.this, FundsDetailsActivity.class);
                intent3.putExtra("courier_withdraw_type", courier_withdraw_type);
                startActivity(intent3);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(AccountBalanceActivity.class);
    }
}
