package com.evsatro.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.JSONCallBack;
import com.evsatro.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class DepositActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvDeposit;
    private TextView tvTips;
    private Button btnPay;
    private LinearLayout llProtocol;
    private LinearLayout llRecord;
    private WebView webView;
    /**
     * Set back to true by each successful pay response and cleared after the first script redirect
     * on Android 4.4.3/4.4.4, so later wx.tenpay.com loads of the same payment skip that redirect.
     */
    boolean firstVisitWXH5PayUrl = true;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_deposit);
        // Makes the status bar transparent with the top_view placed under it, and gives the
        // navigation bar a white background with dark icons.
        ImmersionBar.with(this).statusBarView(R.id.top_view).transparentBar().navigationBarDarkIcon(true).navigationBarColor(R.color.white).init();
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvDeposit = findViewById(R.id.tv_deposit);
        tvTips = findViewById(R.id.tv_tips);
        btnPay = findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);
        llProtocol = findViewById(R.id.ll_protocol);
        llProtocol.setOnClickListener(this);
        llRecord = findViewById(R.id.ll_record);
        llRecord.setOnClickListener(this);
        webView = findViewById(R.id.web_view);

        tvTitle.setText("保证金");
    }

    @Override
    protected void initVariables() {
        // Depends on initView having already assigned webView, because initWebView dereferences it
        // straight away.
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on every resume rather than once, so the amount, tip text and pay button are
        // reloaded whenever the user comes back to this screen, for example after leaving it to
        // pay.
        getDeposit();
        MobclickAgent.onPageStart("DepositActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DepositActivity");
        MobclickAgent.onPause(this);
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // Mixed content mode exists only from API 21; with NEVER_ALLOW, an https page loaded here
        // cannot pull in http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new MyWebViewClient());
    }

    @Override
    protected void fetchData() {

    }

    /**
     * The progress dialog shown here is dismissed at the start of both callbacks, so every
     * outcome, including a null body, closes it.
     */
    private void getDeposit() {
        showProgressDialog();
        OkHttpUtils.get().url("https://api.courier.example/courier/deposit/getDeposit")
                .headers(CommonUtils.getHeader())
                .tag(DepositActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        dismissProgressDialog();
                        if (object == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        // Any code other than 200 counts as failure, and the server's message is
                        // shown as it is.
                        int code = object.getIntValue("code");
                        if (code != 200) {
                            CommonUtils.toast(object.getString("message"));
                        } else {
                            JSONObject data = object.getJSONObject("data");
                            int paidDeposit = data.getIntValue("paid_deposit");
                            int openDeposit = data.getIntValue("open_deposit");
                            String depositAmount = data.getString("deposit");
                            // paid_deposit takes priority over open_deposit. For example,
                            // paid_deposit 300 shows "300" and hides pay whatever open_deposit is.
                            // paid_deposit 0 with open_deposit 1 and deposit "200" shows "200" and
                            // shows pay. paid_deposit 0 with any other open_deposit shows "0" and
                            // hides pay.
                            if (paidDeposit > 0) {
                                tvDeposit.setText(String.valueOf(paidDeposit));
                                tvTips.setText("我的保证金（元）");
                                btnPay.setVisibility(View.GONE);
                            } else {
                                if (openDeposit == 1) {
                                    tvDeposit.setText(depositAmount);
                                    tvTips.setText("请先缴纳保证金，才可开启接单");
                                    btnPay.setVisibility(View.VISIBLE);
                                } else {
                                    tvDeposit.setText("0");
                                    tvTips.setText("无需缴纳保证金");
                                    btnPay.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the payment URL and loads it in the WebView; the dialog is closed when the response
     * arrives, before the page itself has loaded.
     */
    public void pay() {
        showProgressDialog();
        OkHttpUtils.get().url("https://api.courier.example/courier/deposit/getAppPayUrl")
                .headers(CommonUtils.getHeader())
                .tag(DepositActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        dismissProgressDialog();
                        if (object == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        int code = object.getIntValue("code");
                        if (code != 200) {
                            CommonUtils.toast(object.getString("message"));
                        } else {
                            JSONObject data = object.getJSONObject("data");
                            CommonUtils.tag("pay_url", data.getString("pay_url"));
                            // Re-armed before each load so the 4.4.3/4.4.4 branch in
                            // MyWebViewClient performs its single script redirect for this new
                            // payment URL as well.
                            firstVisitWXH5PayUrl = true;
                            webView.loadUrl(data.getString("pay_url"));
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_pay:
                pay();
                break;
            case R.id.ll_protocol:
                startActivity(new Intent(this, DepositProtocolActivity.class));
                break;
            case R.id.ll_record:
                startActivity(new Intent(this, DepositRecordActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any getDeposit or pay request still in flight, so no callback touches views of a
        // destroyed activity; the tag is the class object, so it covers every request tagged with
        // it.
        OkHttpUtils.getInstance().cancelTag(DepositActivity.class);
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("Url", url);
            // True is returned on both the success and the failure path, so the WebView never
            // tries to load this scheme itself.
            if (url.startsWith("weixin://")) {
                //自定义处理微信的Url
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } catch (Exception e) { // 未安装微信
                    Toast.makeText(DepositActivity.this, "该手机没有安装微信", Toast.LENGTH_SHORT).show();
                    dismissProgressDialog();
                }
                return true;
            } else if (url.startsWith("http") || url.startsWith("https")) {
                // startsWith("http") also matches https, so every web URL reaches this check; only
                // URLs containing wx.tenpay.com are rewritten.
                if (url.contains("wx.tenpay.com")) {//wx.tenpay.com为微信H5支付url，针对此url做处理
                    // On Android releases 4.4.3 and 4.4.4 the redirect_url is added by a script
                    // page loaded with the pay host as its base URL, instead of the loadUrl call
                    // with a Referer header used below.
                    if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                        if (firstVisitWXH5PayUrl) {
                            String payUrl = "<script>window.location.href=\"" + url + "&redirect_url=https://pay.courier.example\";</script>";
                            view.loadDataWithBaseURL("https://pay.courier.example", payUrl, "text/html", "utf-8", null);
                            firstVisitWXH5PayUrl = false;
                        }
                        //这里拦截掉拼装redirect_url的逻辑，防止多次跳转同一url
                        return false;
                    }

                    Map<String, String> extraHeaders = new HashMap<>(1);
                    extraHeaders.put("Referer", "https://pay.courier.example");
                    view.loadUrl(url + "&redirect_url=https://pay.courier.example", extraHeaders);
                    return true;
                }
                // Ordinary http(s) pages are left to the WebView to load.
                return false;
            } else {
                // Any other scheme is neither loaded nor handed to another app.
                return true;
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // API 21+ entry point; it delegates to the String overload so both versions follow the
            // same routing rules.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }

        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {

            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Reject pages whose certificate fails validation
            handler.cancel();
        }
    }
}
