package com.evsatro.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 把响应体解析为JSONObject；不是JSON时交给onResponse的是null
 */
public abstract class JSONCallBack extends Callback<JSONObject> {

    @Override
    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body().string();
        try {
            return JSON.parseObject(body);
        } catch (Exception e) {
            return null;
        }
    }
}
