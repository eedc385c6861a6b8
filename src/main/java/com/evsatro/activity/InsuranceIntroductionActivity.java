/*
 * Shows the insurance plan as a web page in a WebView, with a loading dialog over it. initView
 * binds the views, initVariables configures the WebView, and fetchData opens the dialog and starts
 * the load. The chrome client set in initWebView closes the dialog once load progress passes 70.
 * Because of this split, initView must run before initVariables and initVariables before
 * fetchData; otherwise the WebView is null or the dialog is never dismissed.
 */
package com.evsatro.activity;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.views.LoadingDialog;

//骑手保险详细内容html action
public class InsuranceIntroductionActivity extends BaseActivity{
    private ImageButton btnBack;    //顶部返回箭头
    private TextView tvTitle;
    private WebView webView;

    //加载dialog可点击外部取消
    @Override
    protected void showProgressDialog() {
        // loadingDialog is inherited from BaseActivity. It is built on first use and then reused,
        // and it is set to close on an outside touch or a back press so a slow page never blocks
        // the screen.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.setCancelable(true);
        }
        loadingDialog.show();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_insurance_introduction);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener((v) ->{
            finish();
        });
        tvTitle = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.web_view);
        tvTitle.setText("保险方案");
    }

    @Override
    protected void initVariables() {
        initWebView();  //初始化webview
    }

    @Override
    protected void fetchData() {
        showProgressDialog();   //显示加载dialog
        // The dialog is shown before the load starts, so it is already up when the first progress
        // callbacks arrive.
        webView.loadUrl("https://s.delivery.example/#/introduction");  //加载url
    }

    //初始化webView
    private void initWebView() {
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebSettings.setDatabaseEnabled(true);
        String databasePath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebSettings.setGeolocationDatabasePath(databasePath);
        mWebSettings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes every visit fetch the page from the network even though the app
        // cache is enabled, so changes to the page appear without clearing storage.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setSaveFormData(false);
        // A fixed suffix is appended to the stock user agent so the served page can tell that it
        // is running inside this app.
        mWebSettings.setUserAgentString(mWebSettings.getUserAgentString() + " /APPBT_ANDROID");
        mWebSettings.setSupportZoom(false);
        mWebSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setVerticalFadingEdgeEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The dialog closes as soon as progress reaches 71 or more rather than waiting for
                // 100, so the user sees a partly rendered page instead of waiting for the last
                // resources. Every later callback above 70 calls dismiss again.
                if(newProgress>70){
                    dismissProgressDialog();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

}
