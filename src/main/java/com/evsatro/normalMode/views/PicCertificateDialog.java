/*
 * Lets the user attach up to three photos as proof for an order and then report that the order may
 * finish. Photos are taken with the camera, compressed, and uploaded one by one as base64 to an
 * image server. Each returned path is appended to picUrls, which PicAdapter shows as a grid with a
 * trailing add cell. Pressing the finish button joins picUrls into a comma-separated list and
 * posts it with the order_id from the arguments. On success, or when the user's getPicture_proof()
 * value lets the order finish without pictures, the IPicCertificate listener is told and the
 * dialog closes, so setIPicCertificate must be called before the finish button is used.
 */
package com.evsatro.normalMode.views;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.base.BaseDialogFragment;
import com.evsatro.http.JSONCallBack;
import com.evsatro.util.Base64BitmapUtil;
import com.evsatro.util.CommonUtils;
import com.evsatro.views.LoadingDialog;
import com.evsatro.views.MyGridView;
import com.yanzhenjie.permission.AndPermission;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zxy.tiny.Tiny;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PicCertificateDialog extends BaseDialogFragment {

    private Button btnOverOrder;
    private MyGridView gvPic;
    private PicAdapter adapter;

    /**
     * Paths returned by the image server, in upload order; the adapter, the comma-joined upload
     * and the delete buttons all work on this one list.
     */
    private List<String> picUrls = new ArrayList<>();
    private String order_id;
    private IPicCertificate listener;

    /**
     * Created lazily on first show and then reused, so the finish upload and the photo uploads
     * share one loading dialog.
     */
    private ProgressDialog loadingDialog;

    private void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mActivity, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    private void dismissProgressDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Callers pass the order id under the key "order_id"; initVariables reads it back from these
     * arguments.
     */
    public static PicCertificateDialog newInstance(Bundle args) {
        PicCertificateDialog picCertificateDialog = new PicCertificateDialog();
        picCertificateDialog.setArguments(args);
        return picCertificateDialog;
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets a transparent window background and 20dp side padding, then stretches the window to
        // full width with content height.
        view = inflater.inflate(R.layout.dialog_pic_certificate, container, false);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(CommonUtils.dp2px(20), 0, CommonUtils.dp2px(20), 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        btnOverOrder = view.findViewById(R.id.btn_over_order);
        btnOverOrder.setOnClickListener(v -> {
            uploadPic();
        });
        gvPic = view.findViewById(R.id.gv_pic);
    }

    @Override
    protected void initVariables() {
        // Relies on initViews having already found gvPic; the adapter is attached only after the
        // order id has been read.
        order_id = getArguments().getString("order_id");
        adapter = new PicAdapter();
        gvPic.setAdapter(adapter);
    }

    /**
     * When picUrls is empty, the outcome depends only on getPicture_proof(): 1 blocks with a
     * toast, and any other value tells the listener and closes without a request.
     */
    private void uploadPic() {
        StringBuilder sb = new StringBuilder();
        String pictureUrls = "";
        if (picUrls.size() > 0) {

            // Prefixes each url with a comma and then drops the first character. For example,
            // ["a/1.jpg", "b/2.jpg"] gives ",a/1.jpg,b/2.jpg" and then "a/1.jpg,b/2.jpg"; the size
            // check keeps deleteCharAt off an empty builder.
            for (String url : picUrls) {
                sb.append(",");
                sb.append(url);
            }
            sb.deleteCharAt(0);
            pictureUrls = sb.toString();
        }
        if (TextUtils.isEmpty(pictureUrls) && RunFastApplication.mUser.getPicture_proof() == 1) {
            CommonUtils.toast("请上传图片凭证");
            return;
        } else if (TextUtils.isEmpty(pictureUrls) && RunFastApplication.mUser.getPicture_proof() == 2) {
            listener.onUploadOver();
            dismiss();
            return;
        }
        if (TextUtils.isEmpty(pictureUrls)) {
            if (RunFastApplication.mUser.getPicture_proof() == 1) {
                CommonUtils.toast("请上传图片凭证");
            } else {
                listener.onUploadOver();
                dismiss();
            }
        } else {
            // The loading dialog is closed in both callbacks. The listener is told only on code
            // 200; otherwise the server message is shown and the dialog stays open for another
            // try.
            showProgressDialog();
            OkHttpUtils.post().url("https://api.courier.example/api/orderExtend/uploadPictureProof").headers(CommonUtils.getHeader())
                    .tag(PicCertificateDialog.class)
                    .addParams("order_id", order_id)
                    .addParams("picture_urls", pictureUrls)
                    .build().execute(new JSONCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    dismissProgressDialog();
                    CommonUtils.toast("网络异常");
                }

                @Override
                public void onResponse(JSONObject jsonObject, int id) {
                    dismissProgressDialog();
                    if (jsonObject == null) {
                        CommonUtils.toast("网络异常");
                    } else {
                        int code = jsonObject.getIntValue("code");
                        if (code != 200) {
                            CommonUtils.toast(jsonObject.getString("message"));
                        } else {
                            listener.onUploadOver();
                            dismiss();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void fetchData() {

    }

    /**
     * Opens the camera without cropping. Each resulting photo is compressed to a file, read back
     * as base64 and posted to the image server, and every returned path is appended to picUrls.
     */
    private void takePhoto() {
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setEnableCrop(false)
                .setForceCrop(false)
                .build();
        GalleryFinal.openCamera(2, functionConfig, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                showProgressDialog();
                // Collects the local photo paths so Tiny can compress them as one batch.
                String[] strings = new String[resultList.size()];
                for (int i = 0; i < resultList.size(); i++) {
                    strings[i] = resultList.get(i).getPhotoPath();
                }
                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                options.size = 100;
                // If the batch fails, nothing is uploaded, so the loading dialog must be closed
                // here because no upload callback will close it.
                Tiny.getInstance().source(strings).batchAsFile().withOptions(options).batchCompress((isSuccess, outfile, t) -> {
                    if (!isSuccess) {
                        CommonUtils.toast("上传失败，请稍后重试…");
                        dismissProgressDialog();
                        return;
                    }
                    // the progress dialog closes once every upload has finished, successful or not
                    final int[] total = {outfile.length};
                    final int[] completeNum = {0};
                    for (int i = 0; i < outfile.length; i++) {
                        String path = outfile[i];
                        String base64Pic = Base64BitmapUtil.imageToBase64(path);
                        Map<String, String> params = new HashMap<>();
                        params.put("from", "courier");
                        params.put("scope", "user");
                        // The image travels as a data URI string in a form field, not as a
                        // multipart file.
                        params.put("stream", "data:image/jpg;base64," + base64Pic);
                        OkHttpUtils.post().url("https://www.parcelworks.example/uploadForKindeditor.php").params(params).build().execute(new JSONCallBack() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                completeNum[0]++;
                                if (completeNum[0] == total[0]) {
                                    dismissProgressDialog();
                                }
                                CommonUtils.toast("上传失败");
                            }

                            @Override
                            public void onResponse(JSONObject jsonObject, int id) {
                                completeNum[0]++;
                                // A null body is mapped to code 0, so it takes the failure branch;
                                // only code 100 carries the stored path in "data".
                                int code = jsonObject == null ? 0 : jsonObject.getIntValue("code");
                                if (code == 100) {
                                    String data = jsonObject.getString("data");
                                    picUrls.add(data);
                                } else {
                                    CommonUtils.toast("上传失败");
                                }
                                // The grid is refreshed once, after the last response, so all new
                                // pictures appear together.
                                if (completeNum[0] == total[0]) {
                                    dismissProgressDialog();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
                CommonUtils.toast("上传失败，请稍后重试…");
            }
        });
    }

    public void setIPicCertificate(IPicCertificate listener) {
        this.listener = listener;
    }

    /**
     * Shows the pictures in picUrls and, while there are fewer than three, one extra cell at
     * position picUrls.size() that starts the camera. With 0 pictures there is 1 cell, with 2
     * pictures there are 3 cells, and with 3 pictures there are 3 cells and no add cell.
     */
    private class PicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // at most three pictures; below that the last cell is the "add picture" button
            return picUrls.size() == 3 ? picUrls.size() : picUrls.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return picUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered, and its child views are
            // cached in the tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pic_certificate, null);
                holder.ivPic = convertView.findViewById(R.id.iv_pic);
                holder.btnDelete = convertView.findViewById(R.id.btn_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Because cells are recycled, each branch resets the delete button's visibility and
            // the click listeners for the cell it binds.
            if (picUrls.size() != 3 && position == picUrls.size()) {
                Glide.with(mActivity).load(R.drawable.upload_pic).placeholder(R.drawable.ic_loading).into(holder.ivPic);
                holder.btnDelete.setVisibility(View.GONE);
                holder.ivPic.setOnClickListener(v -> {
                    // The camera opens only after the runtime CAMERA permission is granted.
                    AndPermission.with(mActivity)
                            .runtime()
                            .permission("android.permission.CAMERA")
                            .onGranted(permissions1 -> {
                                takePhoto();
                            })
                            .start();
                });
            } else {
                // Stored values are paths; a fixed image host is put in front of each one to form
                // the URL Glide loads.
                Glide.with(mActivity).load("http://img.imgstore.example" + picUrls.get(position)).placeholder(R.drawable.ic_loading).into(holder.ivPic);
                holder.btnDelete.setVisibility(View.VISIBLE);
                holder.btnDelete.setOnClickListener(v -> {
                    // Removes the item at the position captured when this cell was bound, then
                    // rebinds the grid so positions and the add cell are recomputed.
                    picUrls.remove(position);
                    notifyDataSetChanged();
                });

                // This no-op listener replaces any camera listener the recycled view may still
                // hold from when it was the add cell.
                holder.ivPic.setOnClickListener(v -> {
                });
            }
            return convertView;
        }

        class ViewHolder {
            ImageView ivPic;
            ImageButton btnDelete;
        }
    }

    /**
     * Called when the order may finish: after a successful proof upload, or when no proof is
     * required.
     */
    public interface IPicCertificate {
        void onUploadOver();
    }
}
