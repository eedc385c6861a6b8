/*
 * Shows a server-defined form of text and picture fields and saves it back. On start, fetchData
 * calls getFiles, which fetches the field list; a successful response goes to createViews, which
 * rebuilds llContent with one text-input row or one picture-upload row per entry, then a save
 * button. save reads every row back from llContent and stops without sending if any value is empty
 * or the status field equals "2". Otherwise it posts all rows as one JSON array, and on success
 * calls getFiles again so the form is rebuilt from the server's copy.
 */
package com.evsatro.activity;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.JSONCallBack;
import com.evsatro.util.CommonUtils;
import com.evsatro.views.InputView;
import com.evsatro.views.UploadPicView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.Call;

/**
 * 档案信息
 */
public class FileInfoActivity extends BaseActivity{
    private ImageButton btnBack;
    private TextView tvTitle;
    private LinearLayout llContent;
    /**
     * Status read in createViews and checked by save. It starts empty so save can call equals on
     * it before any data has loaded; the value "2" blocks saving.
     */
    private String attestation = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_file_info);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> finish());
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("档案信息");
        llContent = (LinearLayout) findViewById(R.id.ll_content);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void fetchData() {
        getFiles();
    }

    /**
     * 获取档案信息
     */
    private void getFiles(){
        // The dialog is dismissed in every callback branch, so each outcome of the request closes
        // it.
        showProgressDialog();
        GetBuilder builder = OkHttpUtils.get().url("https://api.delivery.example/courier/courier/getCourierFile");
        builder.headers(CommonUtils.getHeader()).tag(FileInfoActivity.class).build()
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
                        // Any code other than 200 counts as a failure: the server's message is
                        // shown and the form is left as it was.
                        if (!(response.getIntValue("code") == 200)) {
                            CommonUtils.toast(response.getString("message"));
                            return;

                        }
                        createViews(response.getString("data"));
                    }
                });
    }

    private void createViews(String data){
        // Needed because getFiles runs again after each successful save. Without clearing, the
        // rebuilt rows and a second save button would be appended below the old ones.
        llContent.removeAllViews();
        JSONObject object = JSON.parseObject(data);
        attestation = object.getString("attestation");
        JSONArray jsonArray = object.getJSONArray("list");
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // Only type "1" (text input) and type "2" (picture upload) produce a row; entries of
            // any other type are skipped and never reach save. Each row receives the status plus
            // the entry's id, field_id, field_name and field_value.
            if(jsonObject.getString("type").equals("1")){
                InputView inputView = new InputView(this);
                inputView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                inputView.setData(attestation,jsonObject.getString("id"),jsonObject.getString("field_id"),jsonObject.getString("field_name"),jsonObject.getString("field_value"));
                llContent.addView(inputView);
            }
            if(jsonObject.getString("type").equals("2")) {
                UploadPicView upload = new UploadPicView(this);
                upload.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                upload.setData(attestation,jsonObject.getString("id"),jsonObject.getString("field_id"),jsonObject.getString("field_name"),jsonObject.getString("field_value"));
                llContent.addView(upload);
            }
        }
        // The button is added last, so it is also a child of llContent; save passes over it
        // because it is neither row type.
        Button btnSave = (Button) LayoutInflater.from(this).inflate(R.layout.button_save, null);
        btnSave.setOnClickListener(view -> save());
        llContent.addView(btnSave);
    }

    private void save(){
        // Checked before any rows are collected, so no dialog or request happens when the status
        // is "2".
        if (attestation.equals("2")) {
            CommonUtils.toast("已认证，无法修改");
            return;
        }

        JSONArray array = new JSONArray();
        // Rows are read in display order, so the posted array keeps the server's order. For
        // example, with three rows where the second has an empty field_value, the first row is
        // added, the second opens the dialog, and the method returns with nothing sent.
        for (int i = 0; i < llContent.getChildCount(); i++) {
            JSONObject object = new JSONObject();
            if (llContent.getChildAt(i) instanceof InputView) {
                object = ((InputView) llContent.getChildAt(i)).getData();
                if (TextUtils.isEmpty(object.getString("field_value"))) {
                    new AlertDialog.Builder(this).setMessage("请先将信息填写完整才能保存").setPositiveButton("确定", (dialog, which) -> dialog.dismiss()).show();
                    return;
                }
                array.add(object);
            }
            if (llContent.getChildAt(i) instanceof UploadPicView) {
                object = ((UploadPicView) llContent.getChildAt(i)).getData();
                if (TextUtils.isEmpty(object.getString("field_value"))) {
                    new AlertDialog.Builder(this).setMessage("请先将信息填写完整才能保存").setPositiveButton("确定", (dialog, which) -> dialog.dismiss()).show();
                    return;
                }
                array.add(object);
            }
        }
        showProgressDialog();
        // All rows travel as a single form parameter named content that holds the array's JSON
        // text.
        PostFormBuilder builder = OkHttpUtils.post().url("https://api.delivery.example/courier/courier/insertCourierFile").addParams("content", array.toJSONString());
        builder.headers(CommonUtils.getHeader()).tag(FileInfoActivity.class).build()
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
                        if (!(response.getIntValue("code") == 200)) {
                            CommonUtils.toast(response.getString("message"));
                            return;
                        }

                        CommonUtils.toast("保存成功");
                        // Refetches so the form shows what the server stored, including any
                        // changed status.
                        getFiles();
                    }
                });
    }

}
