/*
 * Lets a courier appeal a punishment record passed in through the intent. It shows the record's
 * reason and any bad-review comment, and collects an appeal text and up to six photos. Photos come
 * from the camera or a multi-select gallery; each is compressed with Tiny, base64-encoded and
 * uploaded in its own request. Each returned path is appended to picUrls, which PicAdapter renders
 * as a grid with a trailing add tile. submit joins picUrls with commas and posts them with the log
 * id and reason. On success it broadcasts an EventBus "AppealSubmit" message and closes.
 */
package com.evsatro.activity;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.JSONCallBack;
import com.evsatro.model.MessageEvent;
import com.evsatro.model.RewardPunishLog;
import com.evsatro.util.Base64BitmapUtil;
import com.evsatro.util.CommonUtils;
import com.evsatro.views.MyGridView;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zxy.tiny.Tiny;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class AppealPunishActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Record being appealed, read from the "log" intent extra. fetchData and submit dereference it
     * without a null check, so the extra must be present.
     */
    private RewardPunishLog rewardPunishLog;

    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvComment;
    private TextView tvMyAppeal;
    private EditText etReason;
    private TextView tvWordCount;
    private MyGridView gvPic;

    private Button btnSubmit;

    private PicAdapter adapter;
    /**
     * Uploaded image paths as returned by the upload service, in the order their responses arrive.
     * The upload callbacks, the grid adapter (which adds and deletes entries) and submit all share
     * this list. selectPics and the gallery selection limit keep it at six or fewer.
     */
    private List<String> picUrls = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_appeal_punish);

        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        tvTitle = findViewById(R.id.tv_title);

        tvDesc = findViewById(R.id.tv_desc);
        tvComment = findViewById(R.id.tv_comment);

        tvMyAppeal = findViewById(R.id.tv_my_appeal);
        etReason = findViewById(R.id.et_reason);
        tvWordCount = findViewById(R.id.tv_word_count);
        gvPic = findViewById(R.id.gv_pic);

        btnSubmit = findViewById(R.id.btn_submit);

        tvTitle.setText("申述编辑");
    }

    @Override
    protected void initVariables() {
        // Reads the record, then wires the reason watcher and the photo grid; both use views bound
        // in initView, so those must already exist.
        rewardPunishLog = (RewardPunishLog) getIntent().getSerializableExtra("log");

        initListener();

        adapter = new PicAdapter();
        gvPic.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        // Fills the page from the intent record only; no request is made here. The comment line
        // stays hidden unless the record carries a non-empty comment.
        tvDesc.setText("惩罚原因：" + rewardPunishLog.getDesc());
        if (!TextUtils.isEmpty(rewardPunishLog.getComment())) {
            tvComment.setVisibility(View.VISIBLE);
            tvComment.setText("差评理由：" + rewardPunishLog.getComment());
        }
    }

    private void initListener() {
        etReason.addTextChangedListener(new TextWatcher() {
            // Holds the CharSequence passed to beforeTextChanged. onTextChanged reads its length
            // for the "n/150" counter and shows a warning toast once that length exceeds 149.
            CharSequence input;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                input = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvWordCount.setText(String.format("%d/150", input.length()));
                if (input.length() > 149) {
                    CommonUtils.toast("您的输入已超出150字，请修改后提交。");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is made clickable and wired to submit only while the reason is non-empty.
                // Clearing the text greys it out and makes it non-clickable, so a blank reason
                // cannot be sent through this button.
                if (TextUtils.isEmpty(s.toString())) {
                    btnSubmit.setBackgroundResource(R.drawable.bg_corner_25dp_grey);
                    btnSubmit.setTextColor(getResources().getColor(R.color.text_grey2));
                    btnSubmit.setClickable(false);
                } else {
                    btnSubmit.setBackgroundResource(R.drawable.bg_corner_25dp_blue);
                    btnSubmit.setTextColor(getResources().getColor(R.color.white));
                    btnSubmit.setClickable(true);
                    btnSubmit.setOnClickListener(v -> submit());
                }
            }
        });
    }

    private void selectPics() {
        // Remaining slots out of six. For example, four uploaded leaves 2, which becomes the
        // gallery's multi-select limit; with six already uploaded, only a toast appears and no
        // dialog opens.
        final int restNum = 6 - picUrls.size();
        if (restNum == 0) {
            CommonUtils.toast("已经选满六张图片");
            return;
        }

        String[] choiceItems = new String[]{"拍照", "从相册选择", "取消"};
        new AlertDialog.Builder(this)
                .setItems(choiceItems, (dialog, which) -> {
                    // Item indexes follow choiceItems: 0 is camera, 1 is gallery, 2 is cancel.
                    switch (which) {
                        //0 拍照  1 从相册选择
                        case 0:
                            // Camera permission is requested at runtime, and takePhoto runs only
                            // after it is granted; a denial does nothing further.
                            AndPermission.with(this)
                                    .runtime()
                                    .permission("android.permission.CAMERA")
                                    .onGranted(permissions -> takePhoto())
                                    .start();
                            break;
                        case 1:
                            selectFromAlbum(restNum);
                            break;
                        case 2:
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }).show();
    }

    /**
     * 调用系统相机拍照
     */
    private void takePhoto() {
        FunctionConfig config = new FunctionConfig.Builder()
                .setEnableCrop(false)
                .setForceCrop(false)
                .build();

        // Request code 2 marks the camera call; selectFromAlbum uses 1 for the gallery. Cropping
        // is off, so the photo path is used as taken.
        GalleryFinal.openCamera(2, config, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                // The progress dialog stays up across compression and all uploads. It is dismissed
                // on compression failure, or when the last upload callback arrives.
                showProgressDialog();
                String[] path = new String[resultList.size()];
                for (int i = 0; i < resultList.size(); i++) {
                    path[i] = resultList.get(i).getPhotoPath();
                }

                Tiny.FileCompressOptions compressOptions = new Tiny.FileCompressOptions();
                // Target size 100 is handed to Tiny for every file in the batch. The compressed
                // output files, not the originals, feed the upload loop.
                compressOptions.size = 100;
                Tiny.getInstance().source(path).batchAsFile().withOptions(compressOptions).batchCompress(((isSuccess, outfile, t) -> {
                    if (!isSuccess) {
                        CommonUtils.toast("上传失败，请稍后重试…");
                        dismissProgressDialog();
                        return;
                    }

                    // Single-element arrays let the anonymous callbacks share and mutate the
                    // counters. Each upload bumps completeNum whether it succeeds or fails. When
                    // the count reaches total (for example, the third callback of 3 files), the
                    // dialog closes and the grid refreshes once.
                    final int[] total = {outfile.length};
                    final int[] completeNum = {0};

                    for (String file : outfile) {
                        // Each compressed file is sent as its own POST, carrying a base64 data URI
                        // in the "stream" field.
                        String data = Base64BitmapUtil.imageToBase64(file);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("from", "keloop");
                        params.put("scope", "user");
                        params.put("stream", "data:image/jpg;base64," + data);

                        OkHttpUtils.post()
                                .url("https://www.upload-service.example/uploadForKindeditor.php")
                                .params(params)
                                .build()
                                .execute(new JSONCallBack() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        completeNum[0]++;
                                        CommonUtils.toast("上传失败，请稍后重试…");
                                        if (completeNum[0] == total[0]) {
                                            dismissProgressDialog();
                                            adapter.notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onResponse(JSONObject jsonObject, int id) {
                                        completeNum[0]++;
                                        // An upload counts as successful only for code 100, and
                                        // the path in "data" is then added to picUrls. Any other
                                        // reply, or a null object, only shows a toast and adds
                                        // nothing.
                                        if (jsonObject != null && jsonObject.getIntValue("code") == 100) {
                                            picUrls.add(jsonObject.getString("data"));
                                        } else {
                                            CommonUtils.toast("上传失败，请稍后重试…");
                                        }
                                        if (completeNum[0] == total[0]) {
                                            dismissProgressDialog();
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                    }
                }));
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {

            }
        });
    }

    /**
     * 从相册中多选图片
     */
    private void selectFromAlbum(int restNum) {
        // Gallery selection is capped at restNum, the slots still free when the chooser opened.
        FunctionConfig config = new FunctionConfig.Builder()
                .setEnableCrop(false)
                .setForceCrop(false)
                .setMutiSelectMaxSize(restNum)
                .build();

        GalleryFinal.openGalleryMuti(1, config, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                // Same compress-and-upload flow as takePhoto, applied to every selected gallery
                // image.
                showProgressDialog();
                String[] path = new String[resultList.size()];
                for (int i = 0; i < resultList.size(); i++) {
                    path[i] = resultList.get(i).getPhotoPath();
                }

                Tiny.FileCompressOptions compressOptions = new Tiny.FileCompressOptions();
                compressOptions.size = 100;
                Tiny.getInstance().source(path).batchAsFile().withOptions(compressOptions).batchCompress(((isSuccess, outfile, t) -> {
                    if (!isSuccess) {
                        CommonUtils.toast("上传失败，请稍后重试…");
                        dismissProgressDialog();
                        return;
                    }

                    // Shared counters again: the dialog closes and the grid refreshes when every
                    // file's callback, success or error, has arrived.
                    final int[] total = {outfile.length};
                    final int[] completeNum = {0};
                    for (String file : outfile) {
                        String data = Base64BitmapUtil.imageToBase64(file);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("from", "keloop");
                        params.put("scope", "user");
                        params.put("stream", "data:image/jpg;base64," + data);

                        OkHttpUtils.post()
                                .url("https://www.upload-service.example/uploadForKindeditor.php")
                                .params(params)
                                .build()
                                .execute(new JSONCallBack() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        completeNum[0]++;
                                        CommonUtils.toast("上传失败，请稍后重试…");
                                        if (completeNum[0] == total[0]) {
                                            dismissProgressDialog();
                                            adapter.notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onResponse(JSONObject jsonObject, int id) {
                                        completeNum[0]++;
                                        if (jsonObject != null && jsonObject.getIntValue("code") == 100) {
                                            picUrls.add(jsonObject.getString("data"));
                                        } else {
                                            CommonUtils.toast("上传失败，请稍后重试…");
                                        }
                                        if (completeNum[0] == total[0]) {
                                            dismissProgressDialog();
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                    }
                }));
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {

            }
        });
    }

    /**
     * Sends the appeal using the current reason text, the record's log id and the uploaded image
     * paths.
     */
    public void submit() {
        String reason = etReason.getText().toString();
        String log_id = rewardPunishLog.getLog_id();
        String appeal_img = "";
        // Joins picUrls into a comma-separated list by prefixing each entry with a comma and then
        // removing the first character. For example, ["a","b"] gives ",a,b" and then "a,b". With
        // no images, appeal_img is sent as an empty string.
        if (picUrls.size() > 0) {
            StringBuilder tempUrlBuilder = new StringBuilder();
            for (String url : picUrls) {
                tempUrlBuilder.append(",");
                tempUrlBuilder.append(url);
            }
            // deleteCharAt(0) works here because the builder is non-empty inside the size check.
            tempUrlBuilder.deleteCharAt(0);
            appeal_img = tempUrlBuilder.toString();
        }
        showProgressDialog();
        OkHttpUtils.post().url("https://api.courier-platform.example/Courier/CourierRewardPunish/appealPunish")
                .headers(CommonUtils.getHeader())
                .tag(AppealPunishActivity.class)
                .addParams("log_id", log_id)
                .addParams("reason", reason)
                .addParams("appeal_img", appeal_img)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常，申述失败");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        dismissProgressDialog();
                        if (response == null) {
                            CommonUtils.toast("网络异常，申述失败");
                            return;
                        }
                        // Code 200 means the appeal was accepted. Any other code toasts the server
                        // message and leaves the page open for another attempt.
                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));
                        } else {
                            CommonUtils.toast("申述成功");
                            // Posts an "AppealSubmit" MessageEvent for any EventBus subscribers,
                            // then closes the page.
                            EventBus.getDefault().post(new MessageEvent("AppealSubmit"));
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is routed here; the submit button has its own listener set in the
        // text watcher.
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page statistics; onPageStart/onResume here pair with onPageEnd/onPause in onPause.
        MobclickAgent.onPageStart("AppealPunishActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AppealPunishActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Grid of uploaded images with delete buttons, followed by an add tile while fewer than six
     * are uploaded.
     */
    private class PicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // For example, 3 paths give 4 cells with the last one the add tile; 6 paths give 6
            // cells and no add tile.
            return picUrls.size() == 6 ? picUrls.size() : picUrls.size() + 1;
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
            ViewHolder viewHolder;
            // View-holder reuse. Both branches below reset the image, the delete-button visibility
            // and the image click listener, so recycled cells carry no stale state.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_pic, null);

                viewHolder.ivPic = convertView.findViewById(R.id.iv_pic);
                viewHolder.btnDelete = convertView.findViewById(R.id.btn_delete);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A cell shows an uploaded image when the grid is full or the cell is not in the last
            // position; position equal to the list size is the add tile. Stored paths are relative
            // and are prefixed with the image host.
            if (picUrls.size() == 6 || position != picUrls.size()) {
                Glide.with(AppealPunishActivity.this)
                        .load("http://img.upload-service.example" + picUrls.get(position))
                        .placeholder(R.drawable.ic_loading)
                        .into(viewHolder.ivPic);

                viewHolder.btnDelete.setVisibility(View.VISIBLE);
                viewHolder.btnDelete.setOnClickListener(v -> {
                    // Deletes the entry at the position captured when the cell was bound, then
                    // redraws so the positions and the add tile update.
                    picUrls.remove(position);
                    notifyDataSetChanged();
                });

                viewHolder.ivPic.setOnClickListener(v -> {
                });

            } else  {
                Glide.with(AppealPunishActivity.this)
                        .load(R.drawable.upload_pic)
                        .placeholder(R.drawable.ic_loading)
                        .into(viewHolder.ivPic);

                viewHolder.btnDelete.setVisibility(View.GONE);

                // Tapping the add tile opens the camera/gallery chooser.
                viewHolder.ivPic.setOnClickListener(v -> selectPics());
            }

            return convertView;
        }

        class ViewHolder {
            ImageView ivPic;
            ImageButton btnDelete;
        }
    }
}
