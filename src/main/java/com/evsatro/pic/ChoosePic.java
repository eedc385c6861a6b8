/*
 * Runs a pick, crop and upload flow for one image. getPic checks storage and shows a camera or
 * album dialog. The camera, gallery and crop results come back through onActivityResult, which the
 * host Activity must forward here, because each step is started with startActivityForResult on
 * that Activity. The crop is written to imageUri, which setPicToView reads, compresses and posts
 * to uploadUrl on a worker thread. The server's data field, or an empty string on failure, is then
 * published with the bitmap on EventBus under a tag chosen by flag.
 */
package com.evsatro.pic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import com.evsatro.http.HttpGetUtils;
import com.evsatro.model.MessageEvent;
import com.yanzhenjie.permission.AndPermission;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoosePic implements Handler.Callback {

    /**
     * Fixed crop target on external storage, so each crop overwrites the same temp.jpg.
     */
    private static final String IMAGE_FILE_LOCATION = "file://"+ Environment
            .getExternalStorageDirectory() + "/temp.jpg";
    private Activity mcontext;
    private int flag = 0;

    private File sdcardTempFile;
    private String mstype;
    /**
     * Bound to the looper of the thread that constructs ChoosePic, so it must be constructed on a
     * thread that has a looper, normally the UI thread.
     */
    private final Handler upLoadhand = new Handler(this);
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    String[] arrayString = { "拍照", "相册" };
    String title = "上传照片";
    String uploadUrl = "http://upload.example/uploadForKindeditor.php";
    String filename = "照片";
    private String muri = "content://media/external/images/media/36529";
    /**
     * Set by startPhotoZoom and read by setPicToView, so a crop must have been started before its
     * result is handled.
     */
    private Uri imageUri = null;
    /**
     * Named once per instance from the construction time, so repeated camera shots from one
     * ChoosePic write the same file.
     */
    File tempFile = new File(Environment.getExternalStorageDirectory(),
            getPhotoFileName());

    /**
     * A null uploadUrl keeps the default address. A null mstype leaves the field null, and string
     * concatenation later sends it as the text null in the scope parameter. flag picks the
     * EventBus tag in postUploadResult.
     */
    public ChoosePic(Activity mcontext, String uploadUrl, String mstype,
            int flag) {
        super();
        this.mcontext = mcontext;
        if (uploadUrl != null)
            this.uploadUrl = uploadUrl;
        if (mstype != null)
            this.mstype = mstype;
        this.flag = flag;
    }

    /**
     * True only for the MEDIA_MOUNTED state, so read-only or absent storage blocks the dialog.
     */
    private boolean checkSD() {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }

    /**
     * Shows a success toast when msg.obj holds a Bitmap and a failure toast otherwise. Returning
     * false lets the Handler also run its own handleMessage.
     */
    public boolean handleMessage(Message msg) {
        if (msg.obj != null) {
            BitmapDrawable draw = new BitmapDrawable((Bitmap) msg.obj);
            Toast.makeText(mcontext, "获得图片并且头像上传成功", Toast.LENGTH_LONG).show();

        } else {
            Toast.makeText(mcontext, "获得图片，但是头像上传失败，请注意配置图片上传地址",
                    Toast.LENGTH_LONG).show();

        }
        return false;
    }

    /**
     * Without mounted external storage this only shows a toast and starts nothing.
     */
    public void getPic() {
        if (checkSD()) {
            AndroidClass.getListDialogBuilder(mcontext,
                    arrayString, title, onDialogClick).show();
        } else {
            Toast.makeText(mcontext, "没有sd卡，请检查后再试", Toast.LENGTH_LONG).show();
        }
    }

    private DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case 0:

                // The camera opens only from the granted callback. No denied callback is
                // registered, so a refusal simply ends the flow.
                AndPermission.with(mcontext).runtime().permission(Manifest.permission.CAMERA).onGranted(permissions -> {
                    // 同意权限引起的后续操作
                    startCamearPicCut(dialog);
                }).start();

                break;
            case 1:

                startAlbumPick(dialog);

                break;
            default:
                break;
            }

        }

    };

    /**
     * Skips both the dialog and the storage check and goes straight to the gallery.
     */
    public void getPicFromAlbum() {
        startAlbumPick(null);
    }

    /**
     * 拍照截图
     */
    private void startCamearPicCut(DialogInterface dialog) {
        if (dialog != null)
            dialog.dismiss();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("camerasensortype", 2);
        intent.putExtra("autofocus", true); // 自动对焦
        intent.putExtra("fullScreen", false);
        intent.putExtra("showActionIcons", false);
        // EXTRA_OUTPUT makes the camera write the full-size photo into tempFile, which
        // onActivityResult later hands to the crop step.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        mcontext.startActivityForResult(intent,
                PHOTO_REQUEST_TAKEPHOTO);
    }

    /**
     * 选择图片裁剪
     */
    private void startAlbumPick(DialogInterface dialog) {
        if (dialog != null)
            dialog.dismiss();
        // The picked image's content URI comes back as the result Intent's data, and
        // onActivityResult passes it to the crop.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        mcontext.startActivityForResult(intent,
                PHOTO_REQUEST_GALLERY);
    }

    /**
     * 使用系统当前日期加以调整作为照片的名称
     */
    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Gives IMG_ followed by eight date digits, an underscore, six 24-hour time digits and
        // then .jpg, which is 23 characters in all.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        String a = dateFormat.format(date) + ".jpg";
        return a;
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri) {

        // Resets imageUri to the fixed temp.jpg location before each crop, so setPicToView reads
        // the most recent crop.
        imageUri = Uri.parse(IMAGE_FILE_LOCATION);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        // With return-data false, the cropper returns no bitmap in the Intent and instead writes
        // the 500 by 500 square JPEG to imageUri.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        mcontext.startActivityForResult(
                intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Loads the full bitmap through the content resolver. Any exception is printed and turned into
     * null.
     */
    private static Bitmap getBitmapFromUri(Uri uri, Context context) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 上传裁剪后的图片，并通过EventBus发送结果
     */
    private void setPicToView() {

        // A null bitmap, for example when the crop file cannot be read, ends the flow here with no
        // upload and no event.
        final Bitmap photo = getBitmapFromUri(imageUri,mcontext);
        if (photo != null) {
            // Compression, encoding and the HTTP post run on a new thread because network calls
            // are not allowed on the main thread.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 100,
                            outputStream);
                    try {
                        outputStream.flush();
                        outputStream.close();
                        byte[] streambyte = outputStream.toByteArray();
                        String imgstr = Base64.encodeToString(streambyte,
                                Base64.DEFAULT);
                        // Base64.DEFAULT output contains +, / and =, plus line breaks.
                        // URL-encoding them keeps the form body intact.
                        imgstr = URLEncoder.encode(imgstr, "UTF-8");
                        if (imgstr != "") {
                            streambyte = ("stream=data:image/png;base64,"
                                    + imgstr).getBytes();
                            // Sends the image as a single stream field. The from and scope values
                            // travel in the query string, with scope carrying mstype.
                            String result = HttpGetUtils.getURLResponsePost(
                                    uploadUrl + "?from=keloop" + "&scope="
                                            + mstype, new String(streambyte));
                            if (result != null && result != "") {
                                try {
                                    JSONObject jsonobce = new JSONObject(result);
                                    int res = jsonobce.getInt("code");
                                    // Only code 100 counts as success and forwards the data field.
                                    // Any other code, a missing key or bad JSON forwards an empty
                                    // string together with the bitmap.
                                    if (res == 100) {
                                        postUploadResult(jsonobce.getString("data"), photo);
                                    }else {
                                        postUploadResult("", photo);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    postUploadResult("", photo);
                                }

                            } else {
                                postUploadResult("", photo);
                            }
                        }
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                    Looper.myLooper().quitSafely();
                    Looper.loop();

                }
            }.start();

        }
    }

    private void postUploadResult(String data, Bitmap photo) {
        // flag values 0, 1 and 2 each map to one subscriber tag, and any other flag posts nothing.
        switch (flag) {
            case 0:
                EventBus.getDefault().post(new MessageEvent("PersonalInfoActivity.setAvatar", data, photo));
                break;
            case 1:
                EventBus.getDefault().post(new MessageEvent("SelfEntryActivity.setBitmap", data, photo));
                break;
            case 2:
                EventBus.getDefault().post(new MessageEvent("WithdrawSettingActivity.updateQRCode", data, photo));
        }
    }

    /**
     * 处理拍照、相册选择和裁剪的返回结果
     */

    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                if (resultCode != Activity.RESULT_OK)
                    break;
                // The 10 ms delay runs the crop launch as a separate message on the current
                // looper, after this callback has returned.
                new Handler().postDelayed(() -> {
                    startPhotoZoom(Uri.fromFile(tempFile));

                }, 10);
                break;

            case PHOTO_REQUEST_GALLERY:
                new Handler().postDelayed(() -> {
                    // 取消选择时没有返回数据
                    if (data != null)
                        startPhotoZoom(data.getData());

                }, 10);

                break;

            case PHOTO_REQUEST_CUT:
                new Handler().postDelayed(() -> {
                    // Only a non-null result Intent triggers the upload of what imageUri holds.
                    if (data != null)
                        setPicToView();
                }, 10);
                break;
        }
    }
}
