/*
 * Base activity that fixes a setup order, holds a shared loading dialog and sends HTTP requests
 * for its subclasses. onCreate calls initView, initVariables and fetchData in that order. doHttp
 * sends a GET or POST with the common headers and a tag, then hands each result to onHttpRequest
 * together with the caller's flag; it passes null on a network failure or when the body is not
 * valid JSON. onDestroy cancels every request tagged with the activity's runtime class.
 */
package com.evsatro.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.http.HttpMethod;
import com.evsatro.http.JSONCallBack;
import com.evsatro.util.CommonUtils;
import com.evsatro.views.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Activity基类
 */

abstract public class BaseActivity extends AppCompatActivity {

    protected ProgressDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are built first, then fields, and fetchData runs last, so a subclass can use both
        // its views and its fields while loading.
        initView();
        initVariables();
        fetchData();
    }

    /**
     * 展示等待框
     */
    protected void showProgressDialog(){
        if(loadingDialog == null){
            // Created on first use and reused afterwards; touch and back cannot cancel it, so only
            // dismissProgressDialog closes it.
            loadingDialog = new LoadingDialog(this, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    /**
     * 取消等待框
     */
    protected void dismissProgressDialog(){
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    protected abstract void initView();

    protected abstract void initVariables();

    protected abstract void fetchData();

    /**
     * 执行Http请求，通过callBack获得结果
     * @param flag
     * @param httpMethod
     * @param url
     * @param params
     */
    protected void doHttp(final int flag, HttpMethod httpMethod, String url, HashMap<String, String> params, Class tag) {
        // Only GET and POST send anything; the default branch returns without ever calling
        // onHttpRequest.
        switch (httpMethod) {
            case GET:
                OkHttpUtils.get().url(url).headers(CommonUtils.getHeader()).params(params).tag(tag).build().execute(answerTo(flag));
                break;
            case POST:
                OkHttpUtils.post().url(url).headers(CommonUtils.getHeader()).params(params).tag(tag).build().execute(answerTo(flag));


                break;
            default:
                break;
        }
    }

    /** Hands the answer, or null when the request fails or the answer isn't JSON, to onHttpRequest once. */
    private JSONCallBack answerTo(final int flag) {
        return new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network errors and unparsable bodies both arrive as null, so a handler
                // cannot tell them apart; flag still says which request failed.
                onHttpRequest(flag, null);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    onHttpRequest(flag, response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    protected void onHttpRequest(int flag, JSONObject response){

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only requests whose tag equals getClass() are cancelled, so callers should pass that
        // class as the tag if their requests are to stop with the activity.
        OkHttpUtils.getInstance().cancelTag(getClass());
        dismissProgressDialog();
    }
}
