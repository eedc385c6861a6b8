/*
 * Stand-in part of GalleryFinal (see GalleryFinal): an invisible activity that asks the system camera
 * or gallery for photos and hands their file paths back through GalleryFinal.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class PhotoPickActivity extends Activity {

    static final String EXTRA_CAMERA = "camera";
    static final String EXTRA_MAX = "max";
    private static final int PICK = 1;

    private boolean camera;
    private int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        camera = getIntent().getBooleanExtra(EXTRA_CAMERA, false);
        max = getIntent().getIntExtra(EXTRA_MAX, 1);
        if (savedInstanceState != null) return;
        Intent ask;
        if (camera) {
            ask = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            ask = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        }
        try {
            startActivityForResult(ask, PICK);
        } catch (ActivityNotFoundException e) {
            GalleryFinal.deliver(null, camera ? "没有可用的相机" : "没有可用的相册");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            GalleryFinal.deliver(null, null);
            finish();
            return;
        }
        List<PhotoInfo> photos = new ArrayList<>();
        try {
            if (camera) {
                Bitmap bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
                    File file = newFile();
                    try (OutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    }
                    photos.add(new PhotoInfo(file.getAbsolutePath()));
                }
            } else {
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount() && photos.size() < max; i++) {
                        photos.add(new PhotoInfo(path(clip.getItemAt(i).getUri())));
                    }
                } else if (data.getData() != null) {
                    photos.add(new PhotoInfo(path(data.getData())));
                }
            }
            GalleryFinal.deliver(photos.isEmpty() ? null : photos, "没有选到图片");
        } catch (IOException e) {
            GalleryFinal.deliver(null, "读取图片失败");
        }
        finish();
    }

    private String path(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        File file = newFile();
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("can't open " + uri);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return file.getAbsolutePath();
    }

    private File newFile() throws IOException {
        return File.createTempFile("photo_", ".jpg", getCacheDir());
    }
}
