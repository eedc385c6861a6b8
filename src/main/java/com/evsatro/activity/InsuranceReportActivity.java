/*
 * Collects an accident insurance report and posts it as a multipart form. The rider's name, ID
 * card and phone come from the logged-in user, the accident location comes back from a map
 * activity, and the time comes from a picker. Up to nine scene photos are compressed, uploaded one
 * by one as base64, and kept as returned server paths. Text watchers copy each input into a field
 * and re-run checkButton, so submit is enabled only once the address, detail, time and at least
 * one photo are present. A server code of 200 closes the screen.
 */
package com.evsatro.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.JSONCallBack;
import com.evsatro.util.Base64BitmapUtil;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.SharedPreferenceUtil;
import com.evsatro.views.MyGridView;
import com.yanzhenjie.permission.AndPermission;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zxy.tiny.Tiny;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import org.jaaksi.pickerview.picker.TimePicker;

/**
 * 保险报案页面
 *
 */

public class InsuranceReportActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvName;
    private TextView tvCardId;
    private TextView tvTel;
    private TextView tvAddressName;
    private EditText etAddressDetail;
    private TextView tvTime;
    private TextView tvRecord;
    private MyGridView gvPic;
    private Button btnSubmit;

    /**
     * Request code passed to startActivityForResult for the map picker; onActivityResult only
     * accepts results carrying this code.
     */
    private final int SELECT_ADDRESS = 1001;

    /**
     * Mirrors of the three text inputs, written only by the text watchers in initVariables; submit
     * sends them as form fields, and checkButton treats null and empty alike.
     */
    private String accident_address;
    private String detail_address;
    private String apply_time;
    /**
     * Server paths of uploaded photos, in upload order. It is capped at nine by selectPics and by
     * the grid's add tile. Each path is both sent on submit and prefixed with the image host for
     * display.
     */
    private List<String> picUrls = new ArrayList<>();

    /**
     * Grid adapter over picUrls; it must be notified after any change to the list, or the grid
     * shows stale cells.
     */
    private PicAdapter adapter;

    /**
     * Binds the views and wires click handling. The submit button gets no listener here;
     * checkButton attaches one once the form is complete.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_insurance_report);

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCardId = (TextView) findViewById(R.id.tv_card_id);
        tvTel = (TextView) findViewById(R.id.tv_tel);
        tvAddressName = (TextView) findViewById(R.id.tv_address_name);
        tvAddressName.setOnClickListener(this);
        etAddressDetail = (EditText) findViewById(R.id.et_address_detail);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTime.setOnClickListener(this);
        gvPic = (MyGridView) findViewById(R.id.gv_pic);
        tvRecord = (TextView) findViewById(R.id.tv_record);
        tvRecord.setOnClickListener(this);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        tvTitle.setText("我要报案");
    }

    /**
     * Creates the photo grid adapter and installs the watchers. They are set on TextViews too, so
     * programmatic setText calls from the map result and the time picker also reach the fields and
     * re-check the button.
     */
    @Override
    protected void initVariables() {
        adapter = new PicAdapter();
        gvPic.setAdapter(adapter);
        tvAddressName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for both user edits and setText, so the field always matches the visible
                // text.
                accident_address = s.toString();
                checkButton();
            }
        });
        etAddressDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                detail_address = s.toString();
                checkButton();
            }
        });
        tvTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                apply_time = s.toString();
                checkButton();
            }
        });
    }

    /**
     * Shows identity data from the cached user, which must already be loaded, and then runs the
     * first button check. With every input still empty, that check renders the button disabled.
     */
    @Override
    protected void fetchData() {
        tvName.setText(RunFastApplication.mUser.getReal_name_auth().getReal_name());
        tvCardId.setText(RunFastApplication.mUser.getReal_name_auth().getId_card());
        tvTel.setText(RunFastApplication.mUser.getTel());
        checkButton();
    }

    //检查按钮的状态
    private void checkButton() {
        // Any missing input disables the button. For example, address and time filled but zero
        // photos still takes this branch.
        if (TextUtils.isEmpty(accident_address) || TextUtils.isEmpty(detail_address) || TextUtils.isEmpty(apply_time) || picUrls.size() == 0) {
            btnSubmit.setBackgroundResource(R.drawable.bg_corner_4dp_grey);
            btnSubmit.setTextColor(getResources().getColor(R.color.text_grey2));
            // Only this branch blocks taps; the listener set by the other branch stays attached
            // but is ignored while the view is not clickable.
            btnSubmit.setClickable(false);
        } else {
            btnSubmit.setBackgroundResource(R.drawable.bg_corner_4dp_blue);
            btnSubmit.setTextColor(getResources().getColor(R.color.white));
            // View.setOnClickListener also marks the view clickable again, which undoes
            // setClickable(false) from the disabled branch.
            btnSubmit.setOnClickListener(v -> submit());
        }
    }

    private void submit() {
        MultipartBody body;
        // Form fields use the current field values, and checkButton has already ensured they are
        // non-empty before submit can be reached.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("accident_address", accident_address)
                .addFormDataPart("detail_address", detail_address)
                .addFormDataPart("apply_time", apply_time);
        // Adds one "scene_photos[]" part per uploaded path, repeating the same key so the server
        // receives them as an array in upload order.
        for (String picUrl : picUrls) {
            builder.addFormDataPart("scene_photos[]", picUrl);
        }
        body = builder.build();
        // Authenticated request: a bearer token read from shared preferences, plus device, OEM
        // string resource and app version name headers.
        Request request = new Request.Builder()
                .url("https://api.courier-platform.example/courier/insuer/declareInsure")
                .post(body)
                .addHeader("Authorization", "Bearer " + SharedPreferenceUtil.getString("token"))
                .addHeader("Device", "Android")
                .addHeader("OEM", RunFastApplication.getAppInstance().getResources().getString(R.string.oem))
                .addHeader("Version", CommonUtils.getVerName())
                .build();
        // The dialog is closed on every outcome: failure, any response, and parse errors alike.
        showProgressDialog();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    CommonUtils.toast("网络异常");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Dismissal is posted before the body is read, so the dialog closes even if
                // parsing later throws.
                runOnUiThread(() -> dismissProgressDialog());
                String string = response.body().string();
                try {
                    JSONObject jsonObject = JSON.parseObject(string);
                    // Only code 200 counts as success. Any other code shows the server's "message"
                    // text, and the screen stays open so the user can retry.
                    if (jsonObject.getIntValue("code") != 200) {
                        CommonUtils.toast(jsonObject.getString("message"));
                    } else {
                        runOnUiThread(() -> {
                            CommonUtils.toast("提交成功");
                            finish();
                        });
                    }
                } catch (Exception e) {
                    // Covers malformed JSON or a missing body, both reported to the user as a
                    // network error.
                    e.printStackTrace();
                    runOnUiThread(() -> CommonUtils.toast("网络异常"));
                }
            }
        });
    }

    //选择日期时间
    private void pickTime() {
        // After a date is chosen it is formatted to minute precision and written to tvTime. Its
        // watcher then fills apply_time. The selectable range runs from 100 days before now up to
        // now; the long suffixes matter because 100 × 24 × 3600 × 1000 = 8,640,000,000 ms, which
        // exceeds the int maximum of 2,147,483,647.
        new TimePicker.Builder(this, 31, (view, date) -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            tvTime.setText(format.format(date));
        })
                .setRangDate(System.currentTimeMillis() - 100L * 24L * 3600L * 1000L, System.currentTimeMillis())// 日期范围
                .setSelectedDate(System.currentTimeMillis())// 初始化选中时间
                .create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or foreign result is ignored. On success the place name and street address
        // from the map screen fill both inputs, and their watchers update the fields and the
        // button.
        if (requestCode == SELECT_ADDRESS && resultCode == RESULT_OK) {
            tvAddressName.setText(data.getStringExtra("name"));
            etAddressDetail.setText(data.getStringExtra("address"));
        }
    }

    //选择图片
    private void selectPics() {
        // Remaining slots out of nine. For example, with 7 photos uploaded num is 2, which caps
        // the album's multi-select; at 9 the dialog is not shown at all.
        int num = 9 - picUrls.size();
        if (num == 0) {
            CommonUtils.toast("已经选满九张图片");
            return;
        }
        String[] items = {"拍照", "从相册选择", "取消"};
        new AlertDialog.Builder(this)
                .setItems(items, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            // The camera opens only after the runtime CAMERA permission is
                            // granted; a denial simply does nothing.
                            AndPermission.with(this)
                                    .runtime()
                                    .permission(Manifest.permission.CAMERA)
                                    .onGranted(permissions -> takePhoto())
                                    .start();
                            break;

                        case 1:
                            // Passes the remaining slot count so the album cannot push the total
                            // past nine.
                            selectFromAlbum(num);
                            break;

                        case 2:
                            dialog.dismiss();
                            break;
                    }
                })
                .show();
    }

    //拍照
    private void takePhoto() {
        // Camera capture with cropping off, followed by the same compress-and-upload sequence as
        // the album path.
        GalleryFinal.openCamera(2, new FunctionConfig.Builder()
                .setEnableCrop(false)
                .setForceCrop(false)
                .build(), new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int i, List<PhotoInfo> list) {
                showProgressDialog();
                // Collects the local file paths of the captured photos for batch compression.
                String[] path = new String[list.size()];
                for (int j = 0; j < list.size(); j++) {
                    path[j] = list.get(j).getPhotoPath();
                }
                // Compresses every file with a target size option of 100 before encoding. A
                // failure of the whole batch uploads nothing and closes the dialog.
                final Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                options.size = 100f;
                Tiny.getInstance().source(path).batchAsFile().withOptions(options).batchCompress((isSuccess, outfile, t) -> {
                    if (!isSuccess) {
                        CommonUtils.toast("上传失败，请稍后重试…");
                        dismissProgressDialog();
                    } else {
                        // Single-element arrays let the anonymous callbacks share and update
                        // counters. num is the number of compressed files, and completeNum counts
                        // finished uploads, whether they succeed or fail.
                        int[] num = {outfile.length};
                        int[] completeNum = {0};
                        for (String tmpUrl : outfile) {
                            // Each file is sent as a base64 data URI in the "stream" form
                            // parameter. The "from" and "scope" values are fixed.
                            String base64 = Base64BitmapUtil.imageToBase64(tmpUrl);
                            Map<String, String> params = new HashMap<>();
                            params.put("from", "keloop");
                            params.put("scope", "user");
                            params.put("stream", "data:image/jpg;base64," + base64);
                            OkHttpUtils.post()
                                    .url("https://www.upload-host.example/uploadForKindeditor.php")
                                    .params(params)
                                    .build()
                                    .execute(new JSONCallBack() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            // A failed upload still counts toward completion, so
                                            // the dialog closes once every file has reported.
                                            completeNum[0]++;
                                            CommonUtils.toast("上传失败，请稍后重试…");
                                            if (completeNum[0] == num[0]) {
                                                dismissProgressDialog();
                                                adapter.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onResponse(JSONObject result, int id) {
                                            completeNum[0]++;
                                            // Success is code 100 with the stored path in "data".
                                            // The path is appended at once, and the button is
                                            // re-checked so the first photo can enable submit.
                                            if (result != null && result.getIntValue("code") == 100) {
                                                picUrls.add(result.getString("data"));
                                                checkButton();
                                            } else {
                                                CommonUtils.toast("上传失败，请稍后重试…");
                                            }

                                            // The last callback, in either outcome, closes the
                                            // dialog and redraws the grid. For example, with 3
                                            // files where 2 succeed, picUrls grows by 2 and the
                                            // refresh happens after the third callback.
                                            if (completeNum[0] == num[0]) {
                                                dismissProgressDialog();
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                        }
                    }
                });
            }

            @Override
            public void onHanlderFailure(int i, String s) {

            }
        });
    }

    //选择相册
    private void selectFromAlbum(int num) {
        // Album multi-select limited to num images, with cropping off. The results go through the
        // same compress, upload and count sequence as the camera path.
        GalleryFinal.openGalleryMuti(1, new FunctionConfig.Builder()
                .setEnableCrop(false)
                .setForceCrop(false)
                .setMutiSelectMaxSize(num)
                .build(), new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int i, List<PhotoInfo> list) {
                showProgressDialog();
                String[] path = new String[list.size()];
                for (int j = 0; j < list.size(); j++) {
                    path[j] = list.get(j).getPhotoPath();
                }
                final Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                options.size = 100f;
                Tiny.getInstance().source(path).batchAsFile().withOptions(options).batchCompress((isSuccess, outfile, t) -> {
                    if (!isSuccess) {
                        CommonUtils.toast("上传失败，请稍后重试…");
                        dismissProgressDialog();
                    } else {
                        // Same completion counting as the camera path: completion is reached when
                        // completeNum equals the number of compressed files.
                        int[] num = {outfile.length};
                        int[] completeNum = {0};
                        for (String tmpUrl : outfile) {
                            String base64 = Base64BitmapUtil.imageToBase64(tmpUrl);
                            Map<String, String> params = new HashMap<>();
                            params.put("from", "keloop");
                            params.put("scope", "user");
                            params.put("stream", "data:image/jpg;base64," + base64);
                            OkHttpUtils.post()
                                    .url("https://www.upload-host.example/uploadForKindeditor.php")
                                    .params(params)
                                    .build()
                                    .execute(new JSONCallBack() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            completeNum[0]++;
                                            CommonUtils.toast("上传失败，请稍后重试…");
                                            if (completeNum[0] == num[0]) {
                                                dismissProgressDialog();
                                                adapter.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onResponse(JSONObject result, int id) {
                                            completeNum[0]++;
                                            // Only code 100 adds the returned path; any other
                                            // response shows the failure toast but still counts as
                                            // finished.
                                            if (result != null && result.getIntValue("code") == 100) {
                                                picUrls.add(result.getString("data"));
                                                checkButton();
                                            } else {
                                                CommonUtils.toast("上传失败，请稍后重试…");
                                            }

                                            // The grid is redrawn once, after all uploads have
                                            // reported, rather than after each one.
                                            if (completeNum[0] == num[0]) {
                                                dismissProgressDialog();
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                        }
                    }
                });
            }

            @Override
            public void onHanlderFailure(int i, String s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.tv_address_name:
                Intent intent = new Intent(this, InsuranceMapActivity.class);
                String city = RunFastApplication.mUser.getCity_name();
                // When the user's city name is one of these two generic district or county labels,
                // the province name is sent instead, so the map screen gets a real place name.
                if (city.equals("市辖区") || city.equals("县")) {
                    city = RunFastApplication.mUser.getProvince_name();
                }
                intent.putExtra("city", city);
                // The result comes back through onActivityResult under SELECT_ADDRESS.
                startActivityForResult(intent, SELECT_ADDRESS);
                break;

            case R.id.tv_time:
                pickTime();
                break;

            case R.id.tv_record:
                // Opens the list of previously filed reports; nothing is returned.
                startActivity(new Intent(this, InsuranceReportRecordActivity.class));
                break;
        }
    }

    /**
     * Grid adapter that shows each uploaded photo with a delete button, plus a trailing add tile
     * while fewer than nine photos exist.
     */
    private class PicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Adds one extra cell for the add tile unless the grid is full. For example, 3 photos
            // give 4 cells, and 9 photos give 9.
            return (picUrls.size() == 9) ? picUrls.size() : picUrls.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Indexes picUrls directly, so it is valid only for photo positions, not the trailing
            // add tile.
            return picUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard holder reuse: views are looked up once per inflated cell and kept in the
            // view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_pic, null);
                holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.btnDelete = (ImageButton) convertView.findViewById(R.id.btn_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position just past the last photo is the add tile when the grid is not full. Its
            // delete button is hidden, and tapping it opens the source chooser.
            if (picUrls.size() != 9 && position == picUrls.size()) {
                Glide.with(InsuranceReportActivity.this).load(R.drawable.upload_pic).placeholder(R.drawable.ic_loading).into(holder.ivPic);
                holder.btnDelete.setVisibility(View.GONE);
                holder.ivPic.setOnClickListener((v) -> selectPics());
            } else {
                // Stored values are paths, so the fixed image host is prepended to build the
                // display address.
                Glide.with(InsuranceReportActivity.this).load("http://images.photo-cdn.example" + picUrls.get(position)).placeholder(R.drawable.ic_loading).into(holder.ivPic);
                holder.btnDelete.setVisibility(View.VISIBLE);
                // Removes this photo, re-checks the button (deleting the last photo disables
                // submit), and redraws so the add tile can reappear.
                holder.btnDelete.setOnClickListener((v) -> {
                    picUrls.remove(position);
                    checkButton();
                    notifyDataSetChanged();
                });
                // Replaces any add-tile listener left on a recycled view, so tapping a photo does
                // nothing.
                holder.ivPic.setOnClickListener((v) -> {
                });
            }
            return convertView;
        }

        /**
         * Holds the image and delete button of one grid cell so recycled cells skip repeated view
         * lookups.
         */
        class ViewHolder {
            ImageView ivPic;
            ImageButton btnDelete;
        }
    }
}
