/*
 * Stand-in for GalleryFinal (cn.finalteam.galleryfinal), a photo picker no registry serves: only the
 * members this app calls. Each open* call starts PhotoPickActivity (declared in the manifest), which
 * asks the system camera (MediaStore.ACTION_IMAGE_CAPTURE, whose photo comes back as the "data" Bitmap
 * extra and is saved as a JPEG in the cache directory) or gallery (Intent.ACTION_PICK of images, one
 * or, for a multi-select limit above 1, several; a content Uri is copied into the cache directory, a
 * file Uri is used as it is), then hands the paths to the callback on the main thread. A cancelled
 * pick calls nothing back; a failed one calls onHanlderFailure.
 * The app never initialises GalleryFinal, so the application is found through ActivityThread.
 * How a Robolectric test supplies a photo, after the app's click:
 *   Intent pick = shadowOf(app).getNextStartedActivity();            // the PhotoPickActivity intent
 *   PhotoPickActivity a = Robolectric.buildActivity(PhotoPickActivity.class, pick).setup().get();
 *   Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
 *   shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));  // camera
 *   shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));  // gallery
 */
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    static int requestCode;
    static OnHanlderResultCallback callback;

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, true, 1, callback);
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, false, 1, callback);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, false, config.mutiSelectMaxSize, callback);
    }

    private static void open(int code, boolean camera, int max, OnHanlderResultCallback resultCallback) {
        requestCode = code;
        callback = resultCallback;
        Context app;
        try {
            app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            app = null;
        }
        if (app == null) {
            resultCallback.onHanlderFailure(code, "无法打开相册");
            return;
        }
        app.startActivity(new Intent(app, PhotoPickActivity.class)
                .putExtra(PhotoPickActivity.EXTRA_CAMERA, camera)
                .putExtra(PhotoPickActivity.EXTRA_MAX, max)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Hands the result of the pending request to its callback, once. */
    static void deliver(List<PhotoInfo> photos, String error) {
        OnHanlderResultCallback pending = callback;
        callback = null;
        if (pending == null) return;
        if (photos != null) {
            pending.onHanlderSuccess(requestCode, photos);
        } else if (error != null) {
            pending.onHanlderFailure(requestCode, error);
        }
    }
}
