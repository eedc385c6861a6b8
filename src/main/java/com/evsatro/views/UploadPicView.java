/*
 * Shows one picture field of a form: a label, and either an add placeholder or the stored picture,
 * which Glide loads from a fixed image host with the stored path appended. Tapping either opens a
 * chooser. The chosen gallery or camera photo is compressed with Tiny, Base64-encoded and posted
 * as a data URI through OkHttpUtils. On a code 100 reply the returned path replaces field_value
 * and is displayed. getData then reports that path with the id and field_id given to setData, so
 * setData is expected before getData.
 */
package com.evsatro.views;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jiuyi.distributor.R;
import com.evsatro.http.JSONCallBack;
import com.evsatro.util.Base64BitmapUtil;
import com.evsatro.util.CommonUtils;
import com.yanzhenjie.permission.AndPermission;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zxy.tiny.Tiny;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class UploadPicView extends LinearLayout
{
    /**
     * field_name only sets the label; field_value holds the stored image path, starting as the
     * value given to setData and replaced after each successful upload.
     */
    private TextView tvName;
    private String field_name, field_id, field_value, attestation, id;
    private Context mContext;
    private LinearLayout llAddPic;
    /**
     * ivPic and llAddPic are shown one at a time: the picture when a path is known, the
     * placeholder when it is not.
     */
    private ImageView ivPic;

    /**
     * Created lazily on the first upload and reused afterwards; it is shown just before each
     * request and dismissed in both reply callbacks.
     */
    protected ProgressDialog loadingDialog;

    protected void showProgressDialog()
    {
        if (loadingDialog == null)
        {
            // Built with the loading_dialog style, and touching outside it does not dismiss it.
            loadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    protected void dismissProgressDialog()
    {
        // Does nothing if no upload has created the dialog yet.
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }

    public UploadPicView(Context context)
    {
        super(context);
        // Inflating with this as the root attaches the layout to this LinearLayout, so the child
        // views are looked up in it directly.
        View view = LayoutInflater.from(context).inflate(R.layout.view_upload_pic, this);
        mContext = context;
        tvName = (TextView) view.findViewById(R.id.tv_name);
        llAddPic = (LinearLayout) view.findViewById(R.id.ll_add_pic);
        // The placeholder and the picture both open the same chooser, so an existing picture is
        // replaced by tapping it.
        llAddPic.setOnClickListener(view1 -> addPic());
        ivPic = (ImageView) view.findViewById(R.id.iv_pic);
        ivPic.setOnClickListener(v -> addPic());
    }

    public void setData(String attestation, String id, String field_id, String field_name, String field_value)
    {
        this.attestation = attestation;
        this.id = id;
        this.field_id = field_id;
        this.field_name = field_name;
        this.field_value = field_value;
        tvName.setText(field_name);
        // An empty or null field_value shows the placeholder; otherwise the picture is fetched
        // from the image host with the path appended.
        if (TextUtils.isEmpty(field_value))
        {
            ivPic.setVisibility(GONE);
            llAddPic.setVisibility(VISIBLE);
        }
        else
        {
            llAddPic.setVisibility(GONE);
            ivPic.setVisibility(VISIBLE);
            Glide.with(mContext)
                    .load("http://img.example" + field_value)
                    .into(ivPic);
        }
        // attestation "1" makes both views clickable and "2" makes neither clickable; any other
        // value leaves them as they were, which is clickable because the constructor set click
        // listeners on them.
        if ("1".equals(attestation))
        {
            llAddPic.setClickable(true);
            ivPic.setClickable(true);
        }
        else if ("2".equals(attestation))
        {
            llAddPic.setClickable(false);
            ivPic.setClickable(false);
        }
    }

    /**
     * Returns the values for submission: field_value is whatever setData supplied unless a later
     * upload succeeded, and field_name and attestation are not included.
     */
    public JSONObject getData()
    {
        JSONObject data = new JSONObject();
        data.put("id", id);
        data.put("field_id", field_id);
        data.put("field_value", field_value);
        return data;
    }

    private void addPic()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Item 0 opens the gallery and item 1 the camera; both branches run the same
        // compress-and-upload steps and differ only in how the photo is obtained and in their
        // failure messages.
        String[] items = {"相册", "拍照"};
        builder.setTitle("选择图片")
                .setItems(items, (dialogInterface, which) ->
                {
                    if (which == 0)
                    {
                        // Request code 1, with cropping off and one photo at most, so the result
                        // list holds the single chosen picture.
                        GalleryFinal.openGallerySingle(1,
                                new FunctionConfig.Builder().setEnableCrop(false).setForceCrop(false).setMutiSelectMaxSize(1).build(),
                                new GalleryFinal.OnHanlderResultCallback()
                                {
                                    @Override
                                    public void onHanlderSuccess(int requestCode, final List<PhotoInfo> resultList)
                                    {
                                        // The first entry is the chosen photo; its file path feeds
                                        // Tiny, which decodes it to a compressed bitmap using a
                                        // size option of 100.
                                        String path = resultList.get(0).getPhotoPath();
                                        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                                        options.size = 100;
                                        Tiny.getInstance().source(path).asBitmap().withOptions(options).compress((boole, bitmap, throwable) ->
                                        {
                                            // boole reports whether compression succeeded; on
                                            // failure only the toast appears, nothing is uploaded,
                                            // and throwable is not read.
                                            if (boole)
                                            {
                                                String dataStr = Base64BitmapUtil.bitmapToBase64(bitmap);
                                                Map params = new HashMap();
                                                // The picture travels in the stream form parameter
                                                // as a data URI with a PNG media type, next to the
                                                // fixed from and scope values.
                                                params.put("from", "keloop");
                                                params.put("scope", "user");
                                                params.put("stream", "data:image/png;base64," + dataStr);
                                                showProgressDialog();
                                                // The request is tagged with the hosting context's
                                                // class, so OkHttpUtils can cancel it by that tag;
                                                // one of the two callbacks below handles the reply.
                                                OkHttpUtils.post().url("https://upload.example/uploadForKindeditor.php")
                                                        .tag(mContext.getClass())
                                                        .params(params)
                                                        .build()
                                                        .execute(new JSONCallBack()
                                                        {
                                                            @Override
                                                            public void onError(Call call, Exception e, int id)
                                                            {
                                                                dismissProgressDialog();
                                                                CommonUtils.toast("上传失败");
                                                            }

                                                            @Override
                                                            public void onResponse(JSONObject jsonObject, int id)
                                                            {
                                                                dismissProgressDialog();
                                                                // Only code 100 counts as success; the data field
                                                                // then holds the new stored path, which also becomes
                                                                // the value getData reports.
                                                                if (jsonObject != null && jsonObject.getIntValue("code") == 100)
                                                                {
                                                                    field_value = jsonObject.getString("data");
                                                                    llAddPic.setVisibility(GONE);
                                                                    // The placeholder is hidden and the new picture is
                                                                    // shown, matching what setData does for a non-empty
                                                                    // value.
                                                                    ivPic.setVisibility(View.VISIBLE);
                                                                    Glide.with(mContext)
                                                                            .load("http://img.example" + field_value)
                                                                            .into(ivPic);
                                                                }
                                                                else
                                                                {
                                                                    // A null reply shows the generic upload-failure
                                                                    // toast; otherwise the server's message text is
                                                                    // shown.
                                                                    CommonUtils.toast(jsonObject == null ? "上传失败" : jsonObject.getString("message"));
                                                                }
                                                            }
                                                        });
                                            }
                                            else
                                            {
                                                CommonUtils.toast("选择图片失败");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onHanlderFailure(int requestCode, String errorMsg)
                                    {
                                        CommonUtils.toast("选择图片失败");
                                    }
                                });
                    }
                    if (which == 1)
                    {
                        // Unlike the gallery branch, the camera branch first asks for the CAMERA
                        // runtime permission and opens the camera only in onGranted; no onDenied
                        // handler is set here.
                        AndPermission.with(mContext).runtime()
                                .permission(Manifest.permission.CAMERA)
                                .onGranted(permissions -> GalleryFinal.openCamera(2,
                                new FunctionConfig.Builder().setEnableCrop(false).setForceCrop(false).build(),
                                new GalleryFinal.OnHanlderResultCallback()
                                {
                                    @Override
                                    public void onHanlderSuccess(int requestCode, final List<PhotoInfo> resultList)
                                    {
                                        // The camera request uses code 2 with cropping off, and
                                        // its photo is again read from the first result entry.
                                        String path = resultList.get(0).getPhotoPath();
                                        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                                        options.size = 100;
                                        Tiny.getInstance().source(path).asBitmap().withOptions(options).compress((boole, bitmap, throwable) ->
                                        {
                                            if (boole)
                                            {
                                                String dataStr = Base64BitmapUtil.bitmapToBase64(bitmap);
                                                Map params = new HashMap();
                                                params.put("from", "keloop");
                                                params.put("scope", "user");
                                                params.put("stream", "data:image/png;base64," + dataStr);
                                                // The same shared loading dialog covers each upload
                                                // from either branch.
                                                showProgressDialog();
                                                OkHttpUtils.post().url("https://upload.example/uploadForKindeditor.php")
                                                        .tag(mContext.getClass())
                                                        .params(params)
                                                        .build()
                                                        .execute(new JSONCallBack()
                                                        {
                                                            @Override
                                                            public void onError(Call call, Exception e, int id)
                                                            {
                                                                dismissProgressDialog();
                                                                CommonUtils.toast("上传失败");
                                                            }

                                                            @Override
                                                            public void onResponse(JSONObject jsonObject, int id)
                                                            {
                                                                dismissProgressDialog();
                                                                // Same success rule as the gallery branch: code 100
                                                                // with the new path in data.
                                                                if (jsonObject != null && jsonObject.getIntValue("code") == 100)
                                                                {
                                                                    field_value = jsonObject.getString("data");
                                                                    llAddPic.setVisibility(GONE);
                                                                    ivPic.setVisibility(View.VISIBLE);
                                                                    Glide.with(mContext)
                                                                            .load("http://img.example" + field_value)
                                                                            .into(ivPic);
                                                                }
                                                                else
                                                                {
                                                                    CommonUtils.toast(jsonObject == null ? "上传失败" : jsonObject.getString("message"));
                                                                }
                                                            }
                                                        });
                                            }
                                            else
                                            {
                                                CommonUtils.toast("失败");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onHanlderFailure(int requestCode, String errorMsg)
                                    {
                                        // Shows the library's own error text, whereas the gallery
                                        // branch shows a fixed message.
                                        CommonUtils.toast(errorMsg);
                                    }
                                })).start();
                    }
                }).show();
    }

}
