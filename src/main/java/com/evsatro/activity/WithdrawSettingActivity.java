/*
 * Lets the courier view and edit the payout account (name, account number and QR-code image) for
 * the withdrawal type passed in the intent. fetchData loads the saved config for that type into
 * the fields. Picking an image goes through ChoosePic, and the image path and bitmap come back as
 * an EventBus MessageEvent handled by updateQRCode. Submit validates and posts everything through
 * setConfig, then the screen closes on success. Both requests share onHttpRequest, which
 * dispatches on the request code.
 */
package com.evsatro.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.HttpMethod;
import com.evsatro.model.MessageEvent;
import com.evsatro.pic.ChoosePic;
import com.evsatro.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithdrawSettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvType;

    private EditText etName;
    private EditText etAccount;
    private TextView tvUpdateQrcode;
    private ImageView ivQrcode;
    private Button btnSubmit;

    private TextView tvWxQrcode;
    private TextView tvAliayQrcode;

    private ChoosePic mChoosePic;
    /**
     * Request codes for loading the saved config and for saving it; onHttpRequest switches on
     * them.
     */
    private final int GET_ACCOUNT_CONFIG = 1;
    private final int SET_CONFIG = 2;

    private String courier_withdraw_type = "";

    /**
     * Filled from the loaded config. An empty account_id means nothing was saved yet, so setConfig
     * leaves it out. account_photo must be non-empty before a submit and is set either from the
     * config or by updateQRCode.
     */
    private String account_id = "";
    private String account = "";
    private String account_name = "";
    private String account_photo = "";
    private String account_type = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_withdraw_setting);
        // Registration lets updateQRCode receive picture events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvType = (TextView) findViewById(R.id.tv_type);

        etName = (EditText) findViewById(R.id.et_name);
        etAccount = (EditText) findViewById(R.id.et_account);
        tvUpdateQrcode = (TextView) findViewById(R.id.tv_update_qrcode);
        tvUpdateQrcode.setOnClickListener(this);
        ivQrcode = (ImageView) findViewById(R.id.iv_qrcode);
        ivQrcode.setOnClickListener(this);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        tvWxQrcode = (TextView) findViewById(R.id.tv_save_wx_qrcode);
        tvWxQrcode.setOnClickListener(this);
        tvAliayQrcode = (TextView) findViewById(R.id.tv_save_alipay_qrcode);
        tvAliayQrcode.setOnClickListener(this);
        tvTitle.setText("收款设置");
    }

    @Override
    protected void initVariables() {
        courier_withdraw_type = getIntent().getStringExtra("courier_withdraw_type");
        // ChoosePic receives the results forwarded by onActivityResult below.
        mChoosePic = new ChoosePic(this, "https://www.upload.example/uploadForKindeditor.php", "user", 2);
    }

    @Override
    protected void fetchData() {
        if (courier_withdraw_type.equals("")) {
            CommonUtils.toast("团队未开启配送员自主提现");
            // Without a type, the upload link is disabled, the type label is hidden and no config
            // is requested.
            tvUpdateQrcode.setClickable(false);
            tvType.setVisibility(View.GONE);
        } else {
            tvType.setVisibility(View.VISIBLE);
            // Only "1" and "2" get a label; any other non-empty type still requests its config,
            // with the label left unchanged.
            if (courier_withdraw_type.equals("1")) {
                tvType.setText("微信");
            }
            if (courier_withdraw_type.equals("2")) {
                tvType.setText("支付宝");
            }
            showProgressDialog();
            HashMap<String, String> maps = new HashMap<>();
            maps.put("account_type", courier_withdraw_type);
            doHttp(GET_ACCOUNT_CONFIG, HttpMethod.GET, "https://api.courier.example/courier/accountConfig/getAccountConfig", maps, WithdrawSettingActivity.class);
        }
    }

    @Override
    protected void onHttpRequest(int requestType, JSONObject data) {
        dismissProgressDialog();
        if (data == null) {
            CommonUtils.toast("网络异常");
            return;
        }
        if (data.getInteger("code").intValue() != 200) {
            CommonUtils.toast(data.getString("message"));
            return;
        }
        switch (requestType) {
            case GET_ACCOUNT_CONFIG:
                // Runs only when the server returns a config. Otherwise the fields keep their
                // defaults and account_id stays empty, so a later submit is sent without one.
                if (data.getString("data") != null && !data.getString("data").isEmpty() && !data.getString("data").equals("")) {
                    JSONObject configJsonObject = JSON.parseObject(data.getString("data"));
                    account_id = configJsonObject.getString("account_id");
                    account = configJsonObject.getString("account");
                    etAccount.setText(account);
                    account_name = configJsonObject.getString("account_name");
                    etName.setText(account_name);
                    account_photo = configJsonObject.getString("account_photo");
                    // A stored image swaps the upload link for the picture, loaded from the image
                    // host joined with the stored path.
                    if (!account_photo.isEmpty()) {
                        tvUpdateQrcode.setVisibility(View.GONE);
                        ivQrcode.setVisibility(View.VISIBLE);
                        Glide.with(this).load("https://img.upload.example" + account_photo).into(ivQrcode);
                    }
                    account_type = configJsonObject.getString("account_type");
                }
                break;
            case SET_CONFIG:
                // A successful save closes the screen; on error the screen stays open with its
                // input.
                CommonUtils.toast("设置成功");
                finish();
                break;
        }
    }

    private void setConfig() {
        HashMap<String, String> maps = new HashMap<>();
        // The trimmed name, the trimmed account and the image path are all required; if any is
        // empty nothing is sent.
        if (etName.getText().toString().trim().isEmpty() || etAccount.getText().toString().trim().isEmpty() || account_photo.isEmpty()) {
            CommonUtils.toast("请将信息填写完整");
            return;
        }
        maps.put("account_type", courier_withdraw_type);
        maps.put("account_photo", account_photo);
        maps.put("account_name", etName.getText().toString().trim());
        maps.put("account", etAccount.getText().toString().trim());
        // A courier with no saved config submits without account_id; one whose config was loaded
        // sends the id back with the new values.
        if (!account_id.isEmpty()) {
            maps.put("account_id", account_id);
        }
        showProgressDialog();
        doHttp(SET_CONFIG, HttpMethod.POST, "https://api.courier.example/courier/accountConfig/setConfig", maps, WithdrawSettingActivity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateQRCode(MessageEvent messageEvent) {
        // Only events with this action are handled; other MessageEvents delivered here are
        // ignored. The returned bitmap is shown directly, and the path is kept for submit.
        if (messageEvent.action.equals("WithdrawSettingActivity.updateQRCode")) {
            account_photo = messageEvent.s1;
            tvUpdateQrcode.setVisibility(View.GONE);
            ivQrcode.setVisibility(View.VISIBLE);
            ivQrcode.setImageBitmap(messageEvent.bitmap);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are not forwarded, so ChoosePic only sees completed picks.
        if (resultCode != Activity.RESULT_CANCELED) {
            mChoosePic.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both save links open SaveQRCodeActivity, with type "1" or "2", the same codes that
            // fetchData labels.
            case R.id.tv_save_wx_qrcode:
                Intent intent = new Intent(WithdrawSettingActivity.this, SaveQRCodeActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.tv_save_alipay_qrcode:
                Intent intent1 = new Intent(WithdrawSettingActivity.this, SaveQRCodeActivity.class);
                intent1.putExtra("type", "2");
                startActivity(intent1);
                break;
            // Tapping the current image or the upload link both open the album to replace the QR
            // code.
            case R.id.iv_qrcode:
            case R.id.tv_update_qrcode:
                mChoosePic.getPicFromAlbum();
                break;
            case R.id.btn_submit:
                setConfig();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so EventBus drops this subscriber.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page analytics start here and are closed by the matching calls in onPause.
        MobclickAgent.onPageStart("WithdrawSettingActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WithdrawSettingActivity");
        MobclickAgent.onPause(this);
    }
}
