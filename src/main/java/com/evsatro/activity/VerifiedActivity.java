/*
 * Runs a real-name verification form: the user enters a name and an ID number, picks the ID's
 * start and expiry dates, and supplies three ID photos. fetchData loads any stored record through
 * getAuthInfo, and loadInfo fills the form from it, locking the form when the record's status is
 * 1. Each text field and date label copies its text into a String field through a TextWatcher, and
 * each successful photo upload stores the returned path in the matching field. Both the watchers
 * and the uploads call checkButtonStatus, which enables submit once the required values are
 * present. A photo goes from the camera or album through compression and a Base64 upload into its
 * field and preview, and submit posts all values and closes the screen on success.
 */
package com.evsatro.activity;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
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
import com.evsatro.util.Base64BitmapUtil;
import com.evsatro.util.CommonUtils;
import com.yanzhenjie.permission.AndPermission;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zxy.tiny.Tiny;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.jaaksi.pickerview.picker.TimePicker;

public class VerifiedActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btnBack;
    private EditText etName;
    private EditText etId;
    private ImageView ivCardFront;
    private ImageView ivCardBack;
    private ImageView ivCardAndPerson;
    private Button btnSubmit;
    private TextView tvTitle;
    private TextView tvStartTime;
    private TextView tvExpireTime;
    private TimePicker startTimePicker;
    private TimePicker expireTimePicker;
    /**
     * Formats picked dates as year.month.day joined by dots. This is the text the date labels show
     * and, through their watchers, the text that start_time and expire_time hold and submit sends.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * These mirror the form's current values. checkButtonStatus tests them and submit sends them,
     * so the views' text must keep reaching them through the watchers set up in initVariables.
     */
    private String real_name;
    private String id_card;
    /**
     * Photo paths. loadInfo fills them from the server record, and upload responses fill them from
     * the upload service. They are sent back unchanged on submit.
     */
    private String id_card_fornt;
    private String id_card_back;
    private String id_card_hand;
    private String start_time;
    /**
     * May hold 长期 (long-term) instead of a date. submit maps that, or an empty value, to "0".
     */
    private String expire_time;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_verified);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        etName = findViewById(R.id.et_name);
        etId = findViewById(R.id.et_id);
        ivCardFront = findViewById(R.id.iv_card_front);
        ivCardFront.setOnClickListener(this);
        ivCardBack = findViewById(R.id.iv_card_back);
        ivCardBack.setOnClickListener(this);
        ivCardAndPerson = findViewById(R.id.iv_card_and_person);
        ivCardAndPerson.setOnClickListener(this);
        // btnSubmit gets no listener here; checkButtonStatus attaches one once the form is
        // complete. The photo and date views share this activity's onClick, which dispatches by
        // view id.
        btnSubmit = findViewById(R.id.btn_submit);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvStartTime.setOnClickListener(this);
        tvExpireTime = findViewById(R.id.tv_expire_time);
        tvExpireTime.setOnClickListener(this);
    }

    @Override
    protected void initVariables() {
        // Relies on initView having already assigned the views. Each watcher copies the new text
        // into its field and re-checks the button. Because afterTextChanged also fires on setText,
        // loadInfo's setText calls update these fields as well.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                real_name = s.toString();
                checkButtonStatus();
            }
        });

        etId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                id_card = s.toString();
                checkButtonStatus();
            }
        });
        // Limits ID input to the digits and uppercase X. A lowercase x or any other character is
        // rejected by the key listener.
        DigitsKeyListener listener = DigitsKeyListener.getInstance("0123456789X");
        etId.setKeyListener(listener);

        // TextViews fire watchers too. Dates set by the pickers, by loadInfo or by the long-term
        // choice reach start_time and expire_time this way.
        tvStartTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                start_time = s.toString();
                checkButtonStatus();
            }
        });

        tvExpireTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                expire_time = s.toString();
                checkButtonStatus();
            }
        });

        // selectable range spans 20 * 366 days before / after today
        startTimePicker = new TimePicker.Builder(this, 7, (picker, date) -> {
            // The callback only writes the label, and the watcher does the rest. For the range, 20
            // * 366 * 24 * 3600 = 632,448,000 still fits in an int before the 1000L factor widens
            // it to 632,448,000,000 ms, so no overflow occurs.
            tvStartTime.setText(df.format(date));
        }).setRangDate(System.currentTimeMillis() - 20 * 366 * 24 * 3600 * 1000L, System.currentTimeMillis())
                .setSelectedDate(System.currentTimeMillis())
                .create();
        // Mirrors the start picker but looks forward, from now to now plus 632,448,000,000 ms, so
        // an expiry before today can't be picked. Both pickers open on today.
        expireTimePicker = new TimePicker.Builder(this, 7, (picker, date) -> {
            tvExpireTime.setText(df.format(date));
        }).setRangDate(System.currentTimeMillis(), System.currentTimeMillis() + 20 * 366 * 24 * 3600 * 1000L)
                .setSelectedDate(System.currentTimeMillis())
                .create();

    }

    @Override
    protected void fetchData() {
        // Loads any existing verification record as soon as the screen starts.
        getAuthInfo();
    }

    /**
     * Every outcome dismisses the progress dialog first. A failed request or a null body shows a
     * network-error toast, and a non-200 code shows the server's message. Only code 200 passes the
     * data object to loadInfo.
     */
    private void getAuthInfo() {
        showProgressDialog();
        // Tagged with the class so that onDestroy can cancel it along with the other requests.
        OkHttpUtils.get().url("https://api.courier-platform.example/" +
                "courier/insuer/getAuthInfo")
                .headers(CommonUtils.getHeader())
                .tag(VerifiedActivity.class)
                .build().execute(new JSONCallBack() {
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
                int code = response.getIntValue("code");
                if (code != 200) {
                    CommonUtils.toast(response.getString("message"));
                } else {
                    JSONObject data = response.getJSONObject("data");
                    loadInfo(data);
                }
            }
        });
    }

    /**
     * Copies the record into the views. The setText calls on the name, ID and date views fire
     * their watchers, so real_name, id_card, start_time and expire_time update without being
     * assigned here.
     */
    private void loadInfo(JSONObject data) {
        etName.setText(data.getString("real_name"));
        etId.setText(data.getString("id_card"));
        // An empty date is skipped, so the label keeps whatever text it already had.
        if (!TextUtils.isEmpty(data.getString("start_time"))) {
            tvStartTime.setText(data.getString("start_time"));
        }
        if (!TextUtils.isEmpty(data.getString("expire_time"))) {
            // An expiry of "0" is shown as 长期, the reverse of submit's mapping: "0" becomes 长期
            // here, and 长期 becomes "0" on submit.
            tvExpireTime.setText(data.getString("expire_time").equals("0") ? "长期" : data.getString("expire_time"));
        }
        // These values are stored and handed to Glide exactly as received. Upload results instead
        // get the image host prepended before display.
        id_card_fornt = data.getString("id_card_fornt");
        id_card_back = data.getString("id_card_back");
        id_card_hand = data.getString("id_card_hand");
        Glide.with(this).load(id_card_fornt).into(ivCardFront);
        Glide.with(this).load(id_card_back).into(ivCardBack);
        Glide.with(this).load(id_card_hand).into(ivCardAndPerson);
        // Status 1 locks the form. Submit is hidden, photo and date taps get empty listeners, and
        // the text fields lose focusability, leaving a read-only view titled 提交成功 (submitted).
        if (data.getIntValue("status") == 1) {
            btnSubmit.setVisibility(View.GONE);
            ivCardFront.setOnClickListener(v -> {

            });
            ivCardBack.setOnClickListener(v -> {

            });
            ivCardAndPerson.setOnClickListener(v -> {

            });
            etName.setFocusable(false);
            etId.setFocusable(false);
            tvStartTime.setOnClickListener(v -> {

            });
            tvExpireTime.setOnClickListener(v -> {

            });
            tvTitle.setText("提交成功");
        } else {
            // Any other status leaves the form editable. The button is re-checked here because the
            // photo fields above were assigned directly, and no watcher sees that.
            btnSubmit.setVisibility(View.VISIBLE);
            checkButtonStatus();
            tvTitle.setText("实名认证");
        }
    }

    /**
     * Requires the name, ID, start date and all three photo values to be non-empty. expire_time is
     * not tested, since submit sends "0" when it is empty. While anything is missing, the button
     * turns grey and stops being clickable. Once all are present, it turns blue and gets a
     * listener, and setting a listener makes a view clickable again.
     */
    private void checkButtonStatus() {
        if (TextUtils.isEmpty(real_name) || TextUtils.isEmpty(id_card) || TextUtils.isEmpty(start_time) ||
                TextUtils.isEmpty(id_card_fornt) || TextUtils.isEmpty(id_card_back) ||
                TextUtils.isEmpty(id_card_hand)) {
            btnSubmit.setBackgroundResource(R.drawable.bg_corner_25dp_grey);
            btnSubmit.setClickable(false);
        } else {
            btnSubmit.setBackgroundResource(R.drawable.bg_corner_25dp_blue);
            btnSubmit.setOnClickListener(v -> submit());
        }
    }

    /**
     * Builds the body from the mirrored fields rather than reading the views.
     */
    private void submit() {

        Map<String, String> params = new HashMap<>();
        params.put("real_name", real_name);
        params.put("id_card", id_card);
        params.put("start_time", start_time);
        // An empty expiry or 长期 is sent as "0", and a picked yyyy.MM.dd value passes unchanged.
        params.put("expire_time", TextUtils.isEmpty(expire_time) || expire_time.equals("长期") ? "0" : expire_time);
        params.put("id_card_fornt", id_card_fornt);
        params.put("id_card_back", id_card_back);
        params.put("id_card_hand", id_card_hand);
        showProgressDialog();
        OkHttpUtils.post().url("https://api.courier-platform.example/" +
                "courier/insuer/realNameAuth")
                .headers(CommonUtils.getHeader())
                .tag(VerifiedActivity.class)
                .params(params)
                .build()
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
                        int code = response.getIntValue("code");
                        if (code != 200) {
                            CommonUtils.toast(response.getString("message"));
                        } else {
                            // On code 200 the screen posts a getUserInfo MessageEvent on the
                            // default EventBus before finishing, so subscribers to that event
                            // receive it as the screen closes.
                            CommonUtils.toast("提交成功");
                            EventBus.getDefault().post(new MessageEvent("getUserInfo"));
                            finish();
                        }
                    }
                });
    }

    /**
     * from selects the photo slot: 0 is the front, 1 the back and 2 the hand-held photo, matching
     * onClick. The list offers take photo, choose from album and cancel.
     */
    private void uploadPic(int from) {
        String[] items = {"拍照", "从相册选择", "取消"};
        new AlertDialog.Builder(this).setItems(items, (dialog, which) -> {
            switch (which) {
                case 0:
                    // The camera needs the runtime CAMERA permission. takePhoto runs only after it
                    // is granted, and a denial does nothing here.
                    AndPermission.with(this)
                            .runtime()
                            .permission("android.permission.CAMERA")
                            .onGranted(permissions -> takePhoto(from))
                            .start();
                    break;
                case 1:
                    selectFromAlbum(from);
                    break;
                case 2:
                    dialog.dismiss();
                    break;
            }
        }).show();
    }

    /**
     * Opens the camera with crop off and rotate on, using request code 2. The progress dialog
     * stays up through compression and upload, and every exit path after it appears dismisses it.
     */
    private void takePhoto(int from) {
        FunctionConfig config = new FunctionConfig.Builder()
                .setEnableCrop(false)
                .setForceCrop(false)
                .setEnableRotate(true)
                .build();
        GalleryFinal.openCamera(2, config, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                showProgressDialog();
                // Only the first result is used.
                String path = resultList.get(0).getPhotoPath();
                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                // Tiny compresses the file into a bitmap with a target size of 100.
                // Base64BitmapUtil then turns that bitmap into the text sent below.
                options.size = 100;
                Tiny.getInstance().source(path).asBitmap().withOptions(options).compress((isSuccess, compressResult, t) -> {
                    if (!isSuccess) {
                        CommonUtils.toast("上传失败，请稍后重试…");
                        dismissProgressDialog();
                    } else {
                        String base64 = Base64BitmapUtil.bitmapToBase64(compressResult);
                        Map<String, String> params = new HashMap<>();
                        params.put("from", "keloop");
                        params.put("scope", "user");
                        // The image travels as a JPEG data URI string in a form field, not as a
                        // multipart file.
                        params.put("stream", "data:image/jpg;base64," + base64);
                        OkHttpUtils.post().url("https://www.upload-service.example/" + "uploadForKindeditor.php")
                                .tag(VerifiedActivity.class)
                                .params(params)
                                .build()
                                .execute(new JSONCallBack() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        dismissProgressDialog();
                                        CommonUtils.toast("图片上传失败");
                                    }

                                    @Override
                                    public void onResponse(JSONObject data, int id) {
                                        dismissProgressDialog();
                                        // The upload service signals success with code 100, not
                                        // 200 as the main API does. The returned path goes into
                                        // the slot chosen by from and is shown with the image host
                                        // prepended. The button is re-checked afterwards, since no
                                        // watcher sees photo changes.
                                        if (data != null && data.getIntValue("code") == 100) {
                                            switch (from) {
                                                case 0:
                                                    id_card_fornt = data.getString("data");
                                                    Glide.with(VerifiedActivity.this).load("https://img.upload-service.example" + id_card_fornt).into(ivCardFront);
                                                    break;
                                                case 1:
                                                    id_card_back = data.getString("data");
                                                    Glide.with(VerifiedActivity.this).load("https://img.upload-service.example" + id_card_back).into(ivCardBack);
                                                    break;
                                                case 2:
                                                    id_card_hand = data.getString("data");
                                                    Glide.with(VerifiedActivity.this).load("https://img.upload-service.example" + id_card_hand).into(ivCardAndPerson);
                                                    break;
                                            }
                                            checkButtonStatus();
                                        } else {
                                            CommonUtils.toast("图片上传失败");
                                        }
                                    }
                                });
                    }
                });
            }

            // Camera failures are ignored. No progress dialog is showing yet at this point, so
            // nothing needs dismissing.
            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {

            }
        });

    }

    /**
     * Runs the same compress-and-upload pipeline as takePhoto, but from the gallery. Selection is
     * capped at one, so resultList.get(0) is the picked photo.
     */
    private void selectFromAlbum(int from) {
        FunctionConfig config = new FunctionConfig.Builder()
                .setEnableCrop(false)
                .setForceCrop(false)
                .setEnableRotate(true)
                .setMutiSelectMaxSize(1)
                .build();
        // Uses request code 1, while the camera uses 2.
        GalleryFinal.openGalleryMuti(1, config, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                showProgressDialog();
                String path = resultList.get(0).getPhotoPath();
                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                options.size = 100;
                Tiny.getInstance().source(path).asBitmap().withOptions(options).compress((isSuccess, compressResult, t) -> {
                    if (!isSuccess) {
                        CommonUtils.toast("上传失败，请稍后重试…");
                        dismissProgressDialog();
                    } else {
                        String base64 = Base64BitmapUtil.bitmapToBase64(compressResult);
                        Map<String, String> params = new HashMap<>();
                        params.put("from", "keloop");
                        params.put("scope", "user");
                        params.put("stream", "data:image/jpg;base64," + base64);
                        OkHttpUtils.post().url("https://www.upload-service.example/" + "uploadForKindeditor.php")
                                .tag(VerifiedActivity.class)
                                .params(params)
                                .build()
                                .execute(new JSONCallBack() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        dismissProgressDialog();
                                        CommonUtils.toast("图片上传失败");
                                    }

                                    @Override
                                    public void onResponse(JSONObject data, int id) {
                                        dismissProgressDialog();
                                        // As in takePhoto, only code 100 counts as success. The
                                        // slot, the preview and the button check follow from.
                                        if (data != null && data.getIntValue("code") == 100) {
                                            switch (from) {
                                                case 0:
                                                    id_card_fornt = data.getString("data");
                                                    Glide.with(VerifiedActivity.this).load("https://img.upload-service.example" + id_card_fornt).into(ivCardFront);
                                                    break;
                                                case 1:
                                                    id_card_back = data.getString("data");
                                                    Glide.with(VerifiedActivity.this).load("https://img.upload-service.example" + id_card_back).into(ivCardBack);
                                                    break;
                                                case 2:
                                                    id_card_hand = data.getString("data");
                                                    Glide.with(VerifiedActivity.this).load("https://img.upload-service.example" + id_card_hand).into(ivCardAndPerson);
                                                    break;
                                            }
                                            checkButtonStatus();
                                        } else {
                                            CommonUtils.toast("图片上传失败");
                                        }
                                    }
                                });
                    }
                });
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {

            }
        });

    }

    /**
     * Handles the listeners registered in initView. After loadInfo locks the form, the photo and
     * date views no longer reach here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_card_front:
                uploadPic(0);
                break;
            case R.id.iv_card_back:
                uploadPic(1);
                break;
            case R.id.iv_card_and_person:
                uploadPic(2);
                break;
            case R.id.tv_start_time:
                // The start date has no long-term option and always goes straight to its picker.
                startTimePicker.show();
                break;
            case R.id.tv_expire_time:
                // Offers 长期有效 (valid long-term) or a picked date. The first writes 长期, which the
                // watcher copies into expire_time and submit later sends as "0".
                String[] items = {"长期有效", "选择日期"};
                new AlertDialog.Builder(this).setItems(items, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            tvExpireTime.setText("长期");
                            break;
                        case 1:
                            expireTimePicker.show();
                            break;
                    }
                    // Dismisses the dialog after either choice. The expiry picker shown by choice
                    // 1 is separate from this dialog.
                    dialog.dismiss();
                }).show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still running with this class's tag, and all four requests in this
        // screen carry it. This happens before super.onDestroy tears the activity down.
        OkHttpUtils.getInstance().cancelTag(VerifiedActivity.class);
        super.onDestroy();
    }
}
