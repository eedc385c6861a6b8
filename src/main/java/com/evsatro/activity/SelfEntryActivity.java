package com.evsatro.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.HttpMethod;
import com.evsatro.model.MessageEvent;
import com.evsatro.pic.ChoosePic;
import com.evsatro.util.CommonUtils;
import com.jiuyi.distributor.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自主录单：配送员自己录入一单（顾客姓名、电话、地址、备注，可附订单照片），提交给后台记为他录入的订单
 */
public class SelfEntryActivity extends BaseActivity {
    private EditText etName, etTel, etAddress, etNote;
    private ImageView ivPhoto;
    private ChoosePic mChoosePic;
    /** 上传后的照片地址，未上传为空 */
    private String photoUrl = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_self_entry);
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.tv_title)).setText("自主录单");
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        etName = findViewById(R.id.et_customer_name);
        etTel = findViewById(R.id.et_customer_tel);
        etAddress = findViewById(R.id.et_customer_address);
        etNote = findViewById(R.id.et_note);
        ivPhoto = findViewById(R.id.iv_photo);
        ivPhoto.setOnClickListener(v -> mChoosePic.getPic());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> confirm());
    }

    @Override
    protected void initVariables() {
        mChoosePic = new ChoosePic(this, "https://www.company.example/uploadForKindeditor.php", "order", 1);
    }

    @Override
    protected void fetchData() {
    }

    private void confirm() {
        if (etTel.getText().toString().trim().isEmpty() || etAddress.getText().toString().trim().isEmpty()) {
            CommonUtils.toast("请填写顾客电话和地址");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("customer_name", etName.getText().toString().trim());
        map.put("customer_tel", etTel.getText().toString().trim());
        map.put("customer_address", etAddress.getText().toString().trim());
        map.put("order_note", etNote.getText().toString().trim());
        map.put("order_photo", photoUrl);
        showProgressDialog();
        doHttp(1, HttpMethod.POST, "https://api.courier-service.example/api/courierOrder/selfEntryOrder", map, SelfEntryActivity.class);
    }

    @Override
    protected void onHttpRequest(int flag, JSONObject response) {
        dismissProgressDialog();
        if (response == null || response.getIntValue("code") != 200) {
            CommonUtils.toast(response == null ? "网络异常" : response.getString("message"));
            return;
        }
        CommonUtils.toast("录单成功");
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setBitmap(MessageEvent event) {
        if (event.action.equals("SelfEntryActivity.setBitmap")) {
            photoUrl = event.s1;
            ivPhoto.setImageBitmap(event.bitmap);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mChoosePic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        OkHttpUtils.getInstance().cancelTag(SelfEntryActivity.class);
    }
}
