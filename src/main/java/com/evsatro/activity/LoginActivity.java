/*
 * Runs the sign-in screen, which holds login, password-reset and registration forms side by side
 * in a horizontal scroller that only code can move, one screen width per step. Clicks go through
 * onClick to methods that check input, lock their button and call doHttp with a request code.
 * Every reply comes back to onHttpRequest, which switches on that code to release buttons, show
 * image codes, start text-code countdowns or move the scroller. Each image-code reply stores a vid
 * that the matching text-code request must send back, so the image reply has to arrive before a
 * text code can be asked for. The field where must change with every scroll so the back key can
 * return to login.
 */
package com.evsatro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.HttpGetUtils;
import com.evsatro.http.HttpMethod;
import com.evsatro.model.Agreement;
import com.evsatro.model.User;
import com.evsatro.normalMode.activities.NormalModeActivity;
import com.evsatro.util.Base64BitmapUtil;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.DeviceConfigUtil;
import com.evsatro.util.SharedPreferenceUtil;
import com.evsatro.views.AgreementDialog;
import com.evsatro.views.TimeView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivLogo;
    private LinearLayout llAll;
    /**
     * Screen width in pixels, read in initView; each panel is set to this width, so one scroll of
     * width moves exactly one panel.
     */
    private int width;
    //重置密码
    private MaterialEditText etTelReset;
    private MaterialEditText etPwdReset;
    private MaterialEditText etPwdResetRepeat;
    private Button btnReset;
    private TextView tvBackLoginReset;
    private LinearLayout llResetPwd;
    //登录
    private MaterialEditText etTel;
    private MaterialEditText etPwd;
    private Button btnLogin;
    private TextView tvForgetPwd;
    private TextView tvRegister;
    private LinearLayout llLogin;
    /**
     * Request codes 1 to 8 are passed to doHttp and matched in onHttpRequest; each must stay
     * distinct or a reply would be handled by the wrong branch.
     */
    private final int LOGIN = 1;
    //重置获取图形校验码
    private final int GET_RESET_VERIFY_IMAGE = 2;
    //重置获取短信验证码
    private MaterialEditText etVerifyCodeReset;
    private ImageView ivVerifyCodeReset;
    /**
     * Id of the latest reset image code, replaced by each image reply; while it is still empty,
     * getResetMessage sends nothing.
     */
    private String resetVid = "";
    private final int GET_MESSAGE_RESET = 3;
    private MaterialEditText etMessageCodeReset;
    private TimeView btnGetMessageReset;
    //重置密码
    private final int RESET_PASSWORD = 4;
    //注册
    private MaterialEditText etTelRegister;
    private MaterialEditText etPwdRegister;
    private MaterialEditText etPwdRegisterRepeat;
    private Button btnRegister;
    private TextView tvBackLoginRegister;
    private LinearLayout llRegister;
    private final int GET_REGISTER_VERIFY_IMAGE = 5;
    private MaterialEditText etVerifyCodeRegister;
    private ImageView ivVerifyCodeRegister;
    /**
     * Id of the latest register image code, with the same rule as resetVid but read by
     * getRegisterMessage.
     */
    private String registerVid = "";
    private final int GET_MESSAGE_REGISTER = 6;
    private MaterialEditText etMessageCodeRegister;
    private TimeView btnGetMessageRegister;
    //注册
    private final int REGISTER = 7;
    //获取协议
    private final int GET_AGREEMENTS = 8;
    //横向排列的登录、注册、重置密码三个页面
    private HorizontalScrollView scrollerView;
    //协议
    private TextView tvUserAgreement;
    private TextView tvPrivacyPolicy;
    private TextView tvDisclaimerAgreement;
    /**
     * Starts empty, is filled from the cached copy in getAgreements and is replaced by each
     * agreements reply; the click handlers search it by type, so an empty list opens
     * AgreementActivity with no agreement extra.
     */
    private List<Agreement> agreements = new ArrayList<>();


    /**
     * 获取所有需要展示的控件
     */
    @Override
    protected void initView() {
        // getWidth on the default display gives its width in pixels, which every scroll offset in
        // this class is built on.
        width = getWindowManager().getDefaultDisplay().getWidth();
        //初始化布局
        setContentView(R.layout.activity_login);
        //初始化view
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        llAll = (LinearLayout) findViewById(R.id.ll_all);
        //重置密码
        etTelReset = (MaterialEditText) findViewById(R.id.et_tel_reset);
        etPwdReset = (MaterialEditText) findViewById(R.id.et_pwd_reset);
        etPwdResetRepeat = (MaterialEditText) findViewById(R.id.et_pwd_reset_repeat);
        btnReset = (Button) findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(this);
        tvBackLoginReset = (TextView) findViewById(R.id.tv_back_login_reset);
        tvBackLoginReset.setOnClickListener(this);
        llResetPwd = (LinearLayout) findViewById(R.id.ll_reset_pwd);
        //登录
        etTel = (MaterialEditText) findViewById(R.id.et_tel);
        etPwd = (MaterialEditText) findViewById(R.id.et_pwd);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        tvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
        tvForgetPwd.setOnClickListener(this);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvRegister.setOnClickListener(this);
        llLogin = (LinearLayout) findViewById(R.id.ll_login);
        //注册
        etTelRegister = (MaterialEditText) findViewById(R.id.et_tel_register);
        etPwdRegister = (MaterialEditText) findViewById(R.id.et_pwd_register);
        etPwdRegisterRepeat = (MaterialEditText) findViewById(R.id.et_pwd_register_repeat);

        //协议
        tvUserAgreement = findViewById(R.id.tv_user_agreement);
        tvUserAgreement.setOnClickListener(this);
        tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        tvPrivacyPolicy.setOnClickListener(this);
        tvDisclaimerAgreement = findViewById(R.id.tv_disclaimer_agreement);
        tvDisclaimerAgreement.setOnClickListener(this);

        btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
        tvBackLoginRegister = (TextView) findViewById(R.id.tv_back_login_register);
        tvBackLoginRegister.setOnClickListener(this);
        llRegister = (LinearLayout) findViewById(R.id.ll_register);
        scrollerView = (HorizontalScrollView) findViewById(R.id.scroller_view);
        //重置密码 短信验证码
        etVerifyCodeReset = (MaterialEditText) findViewById(R.id.et_verify_code_reset);
        ivVerifyCodeReset = (ImageView) findViewById(R.id.iv_verify_code_reset);
        ivVerifyCodeReset.setOnClickListener(this);
        etMessageCodeReset = (MaterialEditText) findViewById(R.id.et_message_code_reset);
        btnGetMessageReset = (TimeView) findViewById(R.id.btn_get_message_reset);
        btnGetMessageReset.setOnClickListener(this);
        //注册 短信验证码
        etVerifyCodeRegister = (MaterialEditText) findViewById(R.id.et_verify_code_register);
        ivVerifyCodeRegister = (ImageView) findViewById(R.id.iv_verify_code_register);
        ivVerifyCodeRegister.setOnClickListener(this);
        etMessageCodeRegister = (MaterialEditText) findViewById(R.id.et_message_code_register);
        btnGetMessageRegister = (TimeView) findViewById(R.id.btn_get_message_register);
        btnGetMessageRegister.setOnClickListener(this);
        // Each of the three panels is widened to the screen width so that a scroll of width always
        // lands exactly on the next panel.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llLogin.getLayoutParams();
        layoutParams.width = width;
        llLogin.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParamsReset = (LinearLayout.LayoutParams) llResetPwd.getLayoutParams();
        layoutParamsReset.width = width;
        llResetPwd.setLayoutParams(layoutParamsReset);
        LinearLayout.LayoutParams layoutParamsRegister = (LinearLayout.LayoutParams) llRegister.getLayoutParams();
        layoutParamsRegister.width = width;
        llRegister.setLayoutParams(layoutParamsRegister);
        // Consuming every touch stops the user from swiping; the scroller moves only through the
        // scrollTo and smoothScrollBy calls here, which keeps where in step with what is shown.
        scrollerView.setOnTouchListener((v, event) -> true);
    }


    /**
     * 获取需要的数据:在获取完数据之后，一些变量也就是显而易见的了，也就有了初始值
     */
    @Override
    protected void initVariables() {
        try {
            //flag为reLogin时提示登录失效
            String reLogin = getIntent().getStringExtra("flag");
            if ("reLogin".equals(reLogin)) {
                CommonUtils.toast("登录失效，请重新登录");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取网络数据
     */
    @Override
    protected void fetchData() {
        // Deferred 300 ms on this thread's message queue; llAll is made visible only after the
        // scroller has been placed on the login panel.
        new Handler().postDelayed(() -> {
            //展示动画
            scrollerView.scrollTo(width, 0);
            Animation animation = AnimationUtils.loadAnimation(LoginActivity.this, android.R.anim.fade_in);
            llAll.setAnimation(animation);
            llAll.setVisibility(View.VISIBLE);
            //获取图形校验码
            getRegisterVerifyImage();
            getResetVerifyImage();
        }, 300);
        // Runs at once rather than after the delay; the cached list is loaded before the request
        // goes out.
        getAgreements();
    }

    /**
     * 网络请求回调，都在这里处理:更新界面的操作都得在这里做
     *
     * @param requestCode
     * @param jsonObject
     */
    @Override
    protected void onHttpRequest(int requestCode, JSONObject jsonObject) {
        // A null object means the request gave no usable reply; only the three form submits lock a
        // button, so only they need releasing here.
        if (jsonObject == null) {
            CommonUtils.toast("网络异常");
            switch (requestCode) {
                case LOGIN:
                    revertLoginBtn();
                    break;
                case RESET_PASSWORD:
                    revertResetBtn();
                    break;
                case REGISTER:
                    revertRegisterBtn();
                    break;
            }
            return;
        }
        // Any code other than 200 is a refusal; the server's message is shown as it is and the
        // locked button is released so the user can try again.
        if (jsonObject.getIntValue("code") != 200) {
            CommonUtils.toast(jsonObject.getString("message"));
            switch (requestCode) {
                case LOGIN:
                    revertLoginBtn();
                    break;
                case RESET_PASSWORD:
                    revertResetBtn();
                    break;
                case REGISTER:
                    revertRegisterBtn();
                    break;
            }
            return;
        }

        switch (requestCode) {
            case LOGIN:
                // The button is released before any navigation, so if data is missing the user
                // stays on a working login form.
                revertLoginBtn();
                CommonUtils.toast("登录成功");
                //登陆成功
                JSONObject object = jsonObject.getJSONObject("data");
                SharedPreferenceUtil.putBoolean("jizhulogin", false);
                SharedPreferenceUtil.putBoolean("isrelogin", false);
                if (object != null) {
                    // Token and user go into static fields on RunFastApplication for this run and
                    // into shared preferences for later launches; the user is stored as the raw
                    // courier JSON string, not the parsed object.
                    String token = object.getString("token");
                    User courier = JSON.parseObject(object.getString("courier"), User.class);
                    RunFastApplication.token = token;
                    RunFastApplication.mUser = courier;
                    SharedPreferenceUtil.putString("user", object.getString("courier"));
                    SharedPreferenceUtil.putString("token", token);
                    SharedPreferenceUtil.putString("state", courier.getState());
                    JSONArray topics = object.getJSONArray("topics");

                    // Topics are kept as the JSON array's text, both in preferences and on
                    // RunFastApplication.
                    SharedPreferenceUtil.putString("topics", topics.toString());
                    RunFastApplication.topics = topics.toString();
                }
                // The typed phone number is saved whether or not data was present.
                SharedPreferenceUtil.putString("shouji", etTel.getText().toString());
                if (object != null) {
                    // A need_select_team value of "1" opens CooperationTeamActivity with that
                    // extra; any other value goes straight to NormalModeActivity, and finish() in
                    // both paths takes the login screen off the back stack.
                    if(object.getString("need_select_team").equals("1")){
                        Intent intent = new Intent(this,CooperationTeamActivity.class);
                        intent.putExtra("need_select_team", 1);
                        startActivity(intent);
                        finish();
                    }else{
                        startActivity(new Intent(this, NormalModeActivity.class));
                        finish();
                    }
                }
                break;
            case GET_RESET_VERIFY_IMAGE:
                // The data field is parsed again as JSON; it holds the image and the vid that the
                // text-code request must send back.
                JSONObject jsonObjectReset = JSON.parseObject(jsonObject.getString("data"));
                String dataReset = jsonObjectReset.getString("image");
                if (!TextUtils.isEmpty(dataReset)) {
                    //将base64格式数据转化物bitmap
                    String dReset = dataReset.substring(22, dataReset.length());
                    Bitmap bitmapReset = Base64BitmapUtil.base64ToBitmap(dReset);
                    ivVerifyCodeReset.setImageBitmap(bitmapReset);
                }
                // vid is stored even when the image is empty, and tapping the image fetches a new
                // one that replaces it, so the text-code request always uses the latest vid.
                resetVid = jsonObjectReset.getString("vid");
                break;
            case GET_MESSAGE_RESET:
                CommonUtils.toast("短信发送成功");
                // daoJiShi on the TimeView runs only after a successful send; a failed send leaves
                // that button as it was.
                btnGetMessageReset.daoJiShi();
                break;
            case RESET_PASSWORD:
                //状态还原
                etTelReset.setText("");
                etVerifyCodeReset.setText("");
                etMessageCodeReset.setText("");
                etPwdReset.setText("");
                etPwdResetRepeat.setText("");
                revertResetBtn();
                CommonUtils.toast("密码重置成功!");
                // Reset sits one width left of login, so scrolling by +width returns to login, and
                // where is set to match.
                scrollerView.smoothScrollBy(width, 0);
                this.where = 0;
                break;
            case GET_REGISTER_VERIFY_IMAGE:
                JSONObject jsonObjectRegister = JSON.parseObject(jsonObject.getString("data"));
                String dataRegister = jsonObjectRegister.getString("image");
                if (!TextUtils.isEmpty(dataRegister)) {
                    //将base64格式数据转化物bitmap
                    String dRegister = dataRegister.substring(22, dataRegister.length());
                    Bitmap bitmapRegister = Base64BitmapUtil.base64ToBitmap(dRegister);
                    ivVerifyCodeRegister.setImageBitmap(bitmapRegister);
                }
                registerVid = jsonObjectRegister.getString("vid");
                break;
            case GET_MESSAGE_REGISTER:
                CommonUtils.toast("短信发送成功");
                btnGetMessageRegister.daoJiShi();
                break;
            case REGISTER:
                //状态还原
                etTelRegister.setText("");
                etVerifyCodeRegister.setText("");
                etMessageCodeRegister.setText("");
                etPwdRegister.setText("");
                etPwdRegisterRepeat.setText("");
                revertRegisterBtn();
                CommonUtils.toast("注册成功!");
                // Register sits one width right of login, so scrolling by -width returns to login.
                scrollerView.smoothScrollBy(-width, 0);
                this.where = 0;
                break;
            case GET_AGREEMENTS:
                //协议
                SharedPreferenceUtil.putString("agreements", jsonObject.getString("data"));
                agreements = JSON.parseArray(jsonObject.getString("data"), Agreement.class);
                // The dialog shows only while the device flag showAgreementDialog is false or
                // unset, so it appears on every agreements reply until that flag becomes true.
                if (!DeviceConfigUtil.getBoolean("showAgreementDialog", false)) {
                    AgreementDialog agreementDialog = AgreementDialog.newInstance(null);
                    agreementDialog.setOnClick(new AgreementDialog.OnClick() {
                        @Override
                        public void onClickUserAgreement() {
                            Intent intent = new Intent(LoginActivity.this, AgreementActivity.class);
                            // The loop does not stop at a match, so with several type "2" entries
                            // the last one wins; with none, the intent carries no agreement.
                            for (Agreement agreement : agreements) {
                                if (agreement.getAgreement_type().equals("2")) {
                                    intent.putExtra("agreement", agreement);
                                }
                            }
                            startActivity(intent);
                        }

                        @Override
                        public void onClickPrivacyPolicy() {
                            Intent intent = new Intent(LoginActivity.this, AgreementActivity.class);
                            for (Agreement agreement : agreements) {
                                // Type "4" is the entry opened from the privacy text view in
                                // onClick as well.
                                if (agreement.getAgreement_type().equals("4")) {
                                    intent.putExtra("agreement", agreement);
                                }
                            }
                            startActivity(intent);
                        }

                        @Override
                        public void onClickDisclaimerAgreement() {
                            Intent intent = new Intent(LoginActivity.this, AgreementActivity.class);
                            for (Agreement agreement : agreements) {
                                // Type "1" is the entry opened from the disclaimer text view in
                                // onClick as well.
                                if (agreement.getAgreement_type().equals("1")) {
                                    intent.putExtra("agreement", agreement);
                                }
                            }
                            startActivity(intent);
                        }
                    });
                    agreementDialog.show(getSupportFragmentManager(), "AgreementDialog");
                }
                break;
        }
    }

    /**
     * Loads the cached list first, so the agreement links work before the reply comes or when it
     * fails, then asks the server for type "1" agreements; the reply is handled under
     * GET_AGREEMENTS.
     */
    private void getAgreements() {
        if (!TextUtils.isEmpty(SharedPreferenceUtil.getString("agreements"))) {
            agreements = JSON.parseArray(SharedPreferenceUtil.getString("agreements"), Agreement.class);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        // Tagged with LoginActivity.class like every request here, which lets onDestroy cancel
        // them all together.
        doHttp(GET_AGREEMENTS, HttpMethod.GET, "https://api.courier.example/api/TeamAgreement/getAgreements", map, LoginActivity.class);
    }

    /**
     * 登录
     */
    private void login() {
        // The button is locked before validation, so every early return below must call
        // revertLoginBtn or the button stays disabled.
        btnLogin.setText("正在登录中...");
        btnLogin.setClickable(false);
        String tel = etTel.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        // Inputs are trimmed, so a field holding only spaces counts as empty.
        if (tel.equals("") || pwd.equals("")) {
            revertLoginBtn();
            CommonUtils.toast("请把信息填写完整！");
            return;
        }
        if (HttpGetUtils.isOpenNetwork(this)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("tel", etTel.getText().toString().trim());
            map.put("password", etPwd.getText().toString().trim());
            doHttp(LOGIN, HttpMethod.POST, "https://api.courier.example/courier/courier/login", map, LoginActivity.class);
        } else {
            revertLoginBtn();
            CommonUtils.toast("没有网络连接，请连接网络");
        }
    }

    /**
     * 注册获取短信验证码
     */
    private void getRegisterMessage() {
        // The network is checked first, then a non-empty image code, then a vid; only when all
        // three hold is the text-code request sent.
        if (HttpGetUtils.isOpenNetwork(this)) {
            String tel = etTelRegister.getText().toString().trim();
            String verifyCode = etVerifyCodeRegister.getText().toString().trim();
            if (verifyCode.equals("")) {
                CommonUtils.toast("请填写图形校验码!");
                return;
            }
            // With no vid from an image reply, the request is skipped and no message is shown.
            if (!registerVid.equals("")) {
                HashMap<String, String> map = new HashMap<>();
                map.put("tel", tel);
                map.put("vid", registerVid);
                map.put("image_code", verifyCode);
                // mess_type "1" marks a register code; getResetMessage sends "2" to the same
                // endpoint.
                map.put("mess_type", "1");
                map.put("login_terminal", "1");
                doHttp(GET_MESSAGE_REGISTER, HttpMethod.POST, "https://api.courier.example/api/Verify/sendMessage", map, LoginActivity.class);
            }
        } else {
            CommonUtils.toast("没有网络连接，请连接网络");
        }
    }

    /**
     * 注册
     */
    private void register() {
        // Locked before validation, like login(); each failed check below releases the button
        // again.
        btnRegister.setText("正在注册中...");
        btnRegister.setClickable(false);
        String tel = etTelRegister.getText().toString().trim();
        String messageCode = etMessageCodeRegister.getText().toString().trim();
        String pwd = etPwdRegister.getText().toString().trim();
        String pwdRepeat = etPwdRegisterRepeat.getText().toString().trim();
        // Checks run in this order: empty fields, an 11-character phone, matching passwords, then
        // length; the first failure shows its toast and stops.
        if (tel.equals("") || messageCode.equals("") || pwd.equals("") || pwdRepeat.equals("")) {
            revertRegisterBtn();
            CommonUtils.toast("请把信息填写完整");
            return;
        }
        if (tel.length() != 11) {
            revertRegisterBtn();
            CommonUtils.toast("电话号码格式不对，请重新输入!");
            return;
        }
        if (!pwd.equals(pwdRepeat)) {
            revertRegisterBtn();
            CommonUtils.toast("两次密码不匹配，请重新输入！");
            return;
        }
        // Example: "12345" (5 characters) is refused, while "123456" (6) passes.
        if (pwd.length() < 6) {
            revertRegisterBtn();
            CommonUtils.toast("密码长度需大于6位！");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("tel", tel);
        map.put("password", pwd);
        map.put("code", messageCode);
        // The network is checked only after validation, so input errors are reported even when
        // offline.
        if (HttpGetUtils.isOpenNetwork(this)) {
            doHttp(REGISTER, HttpMethod.POST, "https://api.courier.example/courier/courier/register", map, LoginActivity.class);
        } else {
            CommonUtils.toast("没有网络连接，请连接网络");
            revertRegisterBtn();
        }
    }

    /**
     * 重置获取短信验证码
     */
    private void getResetMessage() {
        // Mirrors getRegisterMessage but reads the reset fields and resetVid.
        if (HttpGetUtils.isOpenNetwork(this)) {
            String tel = etTelReset.getText().toString().trim();
            String verifyCode = etVerifyCodeReset.getText().toString().trim();
            if (verifyCode.equals("")) {
                CommonUtils.toast("请填写图形校验码!");
                return;
            }
            if (!resetVid.equals("")) {
                HashMap<String, String> map = new HashMap<>();
                map.put("tel", tel);
                map.put("vid", resetVid);
                map.put("image_code", verifyCode);
                // mess_type "2" marks a reset code on the shared text-code endpoint.
                map.put("mess_type", "2");
                map.put("login_terminal", "1");
                doHttp(GET_MESSAGE_RESET, HttpMethod.POST, "https://api.courier.example/api/Verify/sendMessage", map, LoginActivity.class);
            }
        } else {
            CommonUtils.toast("没有网络连接，请连接网络");
        }
    }

    /**
     * 重置密码
     */
    private void resetPwd() {
        btnReset.setText("正在重置中...");
        btnReset.setClickable(false);
        String tel = etTelReset.getText().toString().trim();
        String messageCode = etMessageCodeReset.getText().toString().trim();
        String pwd = etPwdReset.getText().toString().trim();
        String pwdRepeat = etPwdResetRepeat.getText().toString().trim();
        // Same checks as register() except there is no 11-character phone check.
        if (tel.equals("") || messageCode.equals("") || pwd.equals("") || pwdRepeat.equals("")) {
            revertResetBtn();
            CommonUtils.toast("请把信息填写完整");
            return;
        }
        if (!pwd.equals(pwdRepeat)) {
            revertResetBtn();
            CommonUtils.toast("两次密码不匹配，请重新输入！");
            return;
        }
        if (pwd.length() < 6) {
            revertResetBtn();
            CommonUtils.toast("密码长度需大于6位！");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("tel", tel);
        map.put("password", pwd);
        map.put("code", messageCode);
        // Unlike register(), the reset request also carries login_terminal.
        map.put("login_terminal", "1");
        if (HttpGetUtils.isOpenNetwork(this)) {
            doHttp(RESET_PASSWORD, HttpMethod.POST, "https://api.courier.example/api/Auth/forgetPassword", map, LoginActivity.class);
        } else {
            CommonUtils.toast("没有网络连接，请连接网络");
            revertResetBtn();
        }
    }

    /**
     * 注册获取图形校验码
     */
    private void getRegisterVerifyImage() {
        // Both image requests use the same endpoint; only the request code decides whether the
        // reply fills the register image and vid or the reset ones.
        doHttp(GET_REGISTER_VERIFY_IMAGE, HttpMethod.GET, "https://api.courier.example/api/Verify/getImageVerify", null, LoginActivity.class);
    }

    /**
     * 重置获取图形校验码
     */
    private void getResetVerifyImage() {
        doHttp(GET_RESET_VERIFY_IMAGE, HttpMethod.GET, "https://api.courier.example/api/Verify/getImageVerify", null, LoginActivity.class);
    }

    /**
     * 跳转到注册页面
     */
    private void goToRegister() {
        // Moves from login to the register panel on its right and records where = 1 so the back
        // key scrolls back.
        scrollerView.smoothScrollBy(width, 0);
        this.where = 1;
    }

    //0代表登录页，1代表注册页，-1代表忘记密码页
    private int where = 0;

    /**
     * 跳转到忘记页面
     */
    private void goToResetPwd() {
        // Moves from login to the reset panel on its left; where = -1 tells onBackPressed to
        // scroll back by +width.
        scrollerView.smoothScrollBy(-width, 0);
        this.where = -1;
    }

    /**
     * 监听事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Every listener set in initView lands here; each case either calls a flow method or
        // scrolls and updates where together.
        switch (v.getId()) {
            case R.id.btn_login:
                //登录
                login();
                break;
            case R.id.tv_forget_pwd:
                //忘记密码
                goToResetPwd();
                break;
            case R.id.tv_register:
                //注册
                goToRegister();
                break;
            case R.id.tv_back_login_register:
                //返回登录页
                scrollerView.smoothScrollBy(-width, 0);
                this.where = 0;
                break;
            case R.id.tv_back_login_reset:
                //返回登录页
                scrollerView.smoothScrollBy(width, 0);
                this.where = 0;
                break;
            case R.id.iv_verify_code_reset:
                //重置获取图形校验码
                getResetVerifyImage();
                break;
            case R.id.btn_get_message_reset:
                //重置获取验证码
                getResetMessage();
                break;
            case R.id.btn_reset:
                //重置密码
                resetPwd();
                break;
            case R.id.iv_verify_code_register:
                //注册获取图形校验码
                getRegisterVerifyImage();
                break;
            case R.id.btn_get_message_register:
                //注册获取验证码
                getRegisterMessage();
                break;
            case R.id.btn_register:
                //注册
                register();
                break;
            case R.id.tv_user_agreement:
                //注册用户协议
                Intent userIntent = new Intent(this, AgreementActivity.class);
                // Same type lookup as the dialog's user-agreement callback; the last type "2"
                // match is the one passed on.
                for (Agreement agreement : agreements) {
                    if (agreement.getAgreement_type().equals("2")) {
                        userIntent.putExtra("agreement", agreement);
                    }
                }
                startActivity(userIntent);
                break;
            case R.id.tv_privacy_policy:
                //注册隐私协议
                Intent privacyIntent = new Intent(this, AgreementActivity.class);
                for (Agreement agreement : agreements) {
                    if (agreement.getAgreement_type().equals("4")) {
                        privacyIntent.putExtra("agreement", agreement);
                    }
                }
                startActivity(privacyIntent);
                break;
            case R.id.tv_disclaimer_agreement:
                //注册免责协议
                Intent disclaimerIntent = new Intent(this, AgreementActivity.class);
                for (Agreement agreement : agreements) {
                    if (agreement.getAgreement_type().equals("1")) {
                        disclaimerIntent.putExtra("agreement", agreement);
                    }
                }
                startActivity(disclaimerIntent);
                break;
        }
    }

    /**
     * 状态还原
     */
    private void revertLoginBtn() {
        // Restores the label and clickability; called on every path that ends a login attempt
        // while staying on this screen.
        btnLogin.setText("登录");
        btnLogin.setClickable(true);
    }

    /**
     * Counterpart for the reset button, called on each failed check and on every reply to
     * RESET_PASSWORD.
     */
    private void revertResetBtn() {
        btnReset.setText("重置密码");
        btnReset.setClickable(true);
    }

    /**
     * Counterpart for the register button, called on each failed check and on every reply to
     * REGISTER.
     */
    private void revertRegisterBtn() {
        btnRegister.setText("注册");
        btnRegister.setClickable(true);
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        // On the register or reset panel, back scrolls to login instead of leaving; only on login
        // (where 0) does it fall through to the default behaviour.
        switch (this.where) {
            case 1:
                scrollerView.smoothScrollBy(-width, 0);
                this.where = 0;
                break;
            case -1:
                scrollerView.smoothScrollBy(width, 0);
                this.where = 0;
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending request tagged with this class, so no reply reaches onHttpRequest
        // after the views are gone.
        OkHttpUtils.getInstance().cancelTag(LoginActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and is closed in onPause, so the two calls stay paired.
        MobclickAgent.onPageStart("LoginActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page begun in onResume, in the same order of page call then session call.
        MobclickAgent.onPageEnd("LoginActivity");
        MobclickAgent.onPause(this);
    }
}
