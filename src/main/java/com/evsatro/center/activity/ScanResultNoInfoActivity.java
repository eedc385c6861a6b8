/*
 * Shows a scanned order that arrives as JSON in the intent's "data" extra, lets the user supply or
 * correct the customer's phone number, and then either collects the order or marks it delivered.
 * initView binds the views, initVariables reads the scan code and sets up push-to-talk speech
 * input, and loadCheckedData fills the screen and stores type and order_id. The request methods
 * later read those fields and the two phone fields. The number is typed, dictated into etInputTel,
 * or edited in place in etShowTel and saved to the server on its own. A successful collect or
 * deliver posts a refresh event and closes the screen.
 */
package com.evsatro.center.activity;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.JSONCallBack;
import com.evsatro.model.MessageEvent;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.JsonParser;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class ScanResultNoInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle, tvMerchantName, tvSuquence, tvSaveTel, tvStatus, tvTime, tvVoiceOn, tvVoiceTip;
    private EditText etShowTel,etInputTel;
    private ImageButton btnEditTel;
    private LinearLayout llTel, llVoice, llTime,llContent;
    private Button button;
    private ImageView btnVoice;
    /**
     * Scan code from the intent extra; createOrder sends it as "code", and it is null if the extra
     * is absent.
     */
    private String code = "";
    /**
     * Set from the payload's "type"; 1 or 3 selects the collect flow, and any other value,
     * including a missing one read as 0, selects the deliver flow.
     */
    private int type = 0;
    /**
     * Server id of the order from the nested "data.id"; sendOrder and setOrderTel key their
     * requests on it.
     */
    private String order_id = "";


    @Override
    protected void initView() {
        setContentView(R.layout.activity_center_scan_result_no_info);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMerchantName = (TextView) findViewById(R.id.tv_merchant_name);
        tvSuquence = (TextView) findViewById(R.id.tv_suquence);
        etShowTel = (EditText) findViewById(R.id.et_show_tel);
        btnEditTel = (ImageButton) findViewById(R.id.btn_edit_tel);
        btnEditTel.setOnClickListener(this);
        tvSaveTel = (TextView) findViewById(R.id.tv_save_tel);
        tvSaveTel.setOnClickListener(this);
        llTel = (LinearLayout) findViewById(R.id.ll_tel);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        llVoice = (LinearLayout) findViewById(R.id.ll_voice);
        tvTime = (TextView) findViewById(R.id.tv_time);
        llTime = (LinearLayout) findViewById(R.id.ll_time);
        llContent = (LinearLayout) findViewById(R.id.ll_content);

        etInputTel = (EditText) findViewById(R.id.et_input_tel);
        tvVoiceOn = (TextView) findViewById(R.id.tv_voice_on);
        btnVoice = (ImageView) findViewById(R.id.btn_voice);
        tvVoiceTip = (TextView) findViewById(R.id.tv_voice_tip);


        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);


    }

    @Override
    protected void initVariables() {
        code = getIntent().getStringExtra("code");

        // The recognizer must exist before setParam runs, because setParam writes straight into
        // mIat.
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        setParam();

        // Uses btnVoice, so initView must already have run. Returning true on ACTION_DOWN claims
        // the gesture so that the later ACTION_UP reaches this listener and stops recording.
        btnVoice.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A failed start only shows a toast; the vibration and the "on" icon still
                    // follow.
                    int ret = mIat.startListening(mRecognizerListener);
                    if (ret != ErrorCode.SUCCESS) {
                        CommonUtils.toast("听写失败");
                    }
                    vibrate();
                    btnVoice.setImageResource(R.drawable.voice_on);
                    return true;
                case MotionEvent.ACTION_UP:
                // CANCEL is handled like UP so that recording stops and the icon resets when a
                // parent view takes over the touch.
                case MotionEvent.ACTION_CANCEL:
                    mIat.stopListening();
                    btnVoice.setImageResource(R.drawable.voice_off);
                    tvVoiceOn.setVisibility(View.INVISIBLE);
                    return true;
                default:
                    break;

            }
            return false;
        });

        // Asks for the microphone group at runtime; no grant or deny callback is attached, so the
        // result is not acted on here.
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.MICROPHONE)
                .start();
    }

    @Override
    protected void fetchData() {
        loadCheckedData();
    }

    private void loadCheckedData() {
        // Expects a shape like
        // {"type":1,"data":{"merchant_name":..,"suquence":..,"tel":..,"update_time":..,"id":..}};
        // missing keys come back as null strings.
        JSONObject object = JSON.parseObject(getIntent().getStringExtra("data"));

        type = object.getIntValue("type");

        JSONObject jsonObject = object.getJSONObject("data");

        tvMerchantName.setText(jsonObject.getString("merchant_name"));
        tvSuquence.setText(jsonObject.getString("suquence"));

        // With no stored number, the read-only row is hidden and the free input plus voice row are
        // shown; with one, it is shown locked, with only the edit button available.
        if (TextUtils.isEmpty(jsonObject.getString("tel"))){
            llTel.setVisibility(View.GONE);

            etInputTel.setVisibility(View.VISIBLE);
            llVoice.setVisibility(View.VISIBLE);

        }else {
            llTel.setVisibility(View.VISIBLE);

            etInputTel.setVisibility(View.GONE);
            llVoice.setVisibility(View.GONE);

            etShowTel.setText(jsonObject.getString("tel"));
            changeEditTextState(false);
        }

        // The time row is shown only when the server sent a non-empty update_time.
        if (TextUtils.isEmpty(jsonObject.getString("update_time"))){
            llTime.setVisibility(View.GONE);
        }else {
            llTime.setVisibility(View.VISIBLE);
            tvTime.setText(jsonObject.getString("update_time"));
        }

        order_id = jsonObject.getString("id");
        //根据type绘制界面
        if (type == 1 || type == 3) {
            button.setText("立即收单");
            tvTitle.setText("集中配送收单");
        } else {
            button.setText("确认送达顾客");
            tvTitle.setText("确认送达顾客");

        }

    }

    //创建订单(type == 1||type ==3)
    private void createOrder() {

        // Picks the phone number, with etShowTel overriding etInputTel when both have text. For
        // example, input "13800000000" with an empty shown field sends the input; an empty input
        // with a shown "13900000000" sends the shown one.
        String tel = "";
        if (!TextUtils.isEmpty(etInputTel.getText().toString())){
            tel = etInputTel.getText().toString();
        }
        if (!TextUtils.isEmpty(etShowTel.getText().toString())){
            tel = etShowTel.getText().toString();
        }


        // The progress dialog is closed in both callbacks, so it never stays up after the request
        // ends.
        showProgressDialog();
        OkHttpUtils.post()
                .url("https://api.courier.example/api/focusOrder/createorder")
                .headers(CommonUtils.getHeader())
                .tag(ScanResultNoInfoActivity.class)
                .addParams("code", code)
                .addParams("tel",tel)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        dismissProgressDialog();

                        // A null parsed body is reported the same way as a transport failure.
                        if (response == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }

                        // Success is judged by the "code" field in the body, not the HTTP status;
                        // on any other value the server's message is shown and the screen stays
                        // open.
                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));

                        } else {
                            CommonUtils.toast("收单成功");
                            // Posted before finish so that the screens listening for
                            // "refreshCenterOrder" reload their lists.
                            EventBus.getDefault().post(new MessageEvent("refreshCenterOrder"));
                            finish();

                        }

                    }
                });
    }

    /**
     * Uses the same rule for choosing the phone number as createOrder, but identifies the order by
     * order_id instead of the scan code.
     */
    private void sendOrder() {
        String tel = "";
        if (!TextUtils.isEmpty(etInputTel.getText().toString())){
            tel = etInputTel.getText().toString();
        }
        if (!TextUtils.isEmpty(etShowTel.getText().toString())){
            tel = etShowTel.getText().toString();
        }
        showProgressDialog();
        OkHttpUtils.post()
                .url("https://api.courier.example/api/focusOrder/finishOrder")
                .headers(CommonUtils.getHeader())
                .tag(ScanResultNoInfoActivity.class)
                .addParams("order_id", order_id)
                .addParams("tel", tel)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        dismissProgressDialog();

                        if (response == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }

                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));

                        } else {
                            CommonUtils.toast("送达成功");
                            EventBus.getDefault().post(new MessageEvent("refreshCenterOrder"));
                            finish();

                        }

                    }
                });
    }

    /**
     * Saves the edited number in etShowTel without finishing the order. On success the field is
     * locked again; on failure it stays editable so the user can retry.
     */
    private void setOrderTel() {
        showProgressDialog();
        OkHttpUtils.post()
                .url("https://api.courier.example/courier/focusOrder/setOrderTel")
                .headers(CommonUtils.getHeader())
                .tag(ScanResultNoInfoActivity.class)
                .addParams("order_id", order_id)
                .addParams("tel", etShowTel.getText().toString())
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        dismissProgressDialog();

                        if (response == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }

                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));

                        } else {
                            CommonUtils.toast("修改成功");
                            changeEditTextState(false);

                        }

                    }
                });
    }

    /**
     * Switches etShowTel between locked and editable. Editable hides the edit button and shows the
     * save text; locked does the opposite. Turning off focusability also stops the keyboard from
     * opening on a locked field.
     */
    private void changeEditTextState(boolean editable) {
        etShowTel.setEnabled(editable);
        etShowTel.setFocusable(editable);
        etShowTel.setFocusableInTouchMode(editable);
        btnEditTel.setVisibility(editable ? View.GONE : View.VISIBLE);
        tvSaveTel.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Clears the old number so that the user types a fresh one into the field, which is
            // now editable.
            case R.id.btn_edit_tel:
                //修改电话

                etShowTel.setText("");
                changeEditTextState(true);
                etShowTel.requestFocus();
                // Focus is requested first because showSoftInput acts on the view that has focus.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etShowTel, 0);
                break;
            case R.id.tv_save_tel:
                //保存更改
                setOrderTel();
                break;


            // Collecting starts at once, while delivering first asks for confirmation in a dialog.
            case R.id.button:
                if (type == 1 || type == 3) {
                    createOrder();
                } else {
                    new AlertDialog.Builder(this)
                            .setMessage("确认送达的顾客？")
                            .setPositiveButton("确认", (dialog, which) -> {
                                sendOrder();
                                dialog.dismiss();
                            })
                            .setNegativeButton("取消", (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .show();
                }
                break;

            default:
                break;
        }
    }

    //语音识别
    // 语音识别对象
    private SpeechRecognizer mIat;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    // 引擎类型
    private String mEngineType = "cloud";

    /**
     * Reports any recognizer start-up code other than success with a toast that includes the code.
     */
    private InitListener mInitListener = errorCode -> {
            if(errorCode!=ErrorCode.SUCCESS){
                CommonUtils.toast("初始化失败，错误码："+errorCode);
            }
    };



    /**
     * Reacts to the recognizer's progress. Speech start and end toggle the "listening" label, and
     * results are written into etInputTel.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

        }

        @Override
        public void onBeginOfSpeech() {
            tvVoiceOn.setVisibility(View.VISIBLE);
        }

        @Override
        public void onEndOfSpeech() {
            tvVoiceOn.setVisibility(View.INVISIBLE);

        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            // Each result replaces the whole input text rather than appending to it. Every
            // occurrence of that one character becomes a comma, and with punctuation off no other
            // separators appear.
            etInputTel.setText(recognizerResult.getResultString().replace("转", ","));


        }

        @Override
        public void onError(SpeechError speechError) {
            // The error text is shown and the label hidden; the button icon is reset only by the
            // touch handler.
            CommonUtils.toast(speechError.getPlainDescription(false));
            tvVoiceOn.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };


    /**
     * The parameters are reset first so that no earlier settings carry over. VAD_BOS ends the
     * session after 5000 ms without speech, and VAD_EOS stops it after 2000 ms of silence
     * following speech.
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "plain");

        // 设置语言
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, "5000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, "2000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, "0");
        // 设置音频保存格式和路径


        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The recording is written as a wav file into an "msc" folder under the external storage
        // root.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * Short 200 ms buzz to confirm that push-to-talk has started.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * Keys each parsed fragment by its "sn" field in the LinkedHashMap, so the fragments join in
     * arrival order. If the JSON cannot be parsed, sn stays null and the text is stored under a
     * null key.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            org.json.JSONObject resultJson = new org.json.JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuilder resultBuffer = new StringBuilder();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page and duration tracking are paired here with their end calls in onPause.
        MobclickAgent.onPageStart("ScanResultNoInfoActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ScanResultNoInfoActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mIat is set only in initVariables, hence the null check. Any running session is
        // cancelled before the recognizer is destroyed.
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
    }
}
