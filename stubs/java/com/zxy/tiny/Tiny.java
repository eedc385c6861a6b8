/*
 * Stand-in for Tiny (com.zxy.tiny), an image compression library no registry serves: only the members
 * this app calls, built on android.graphics. Each image is decoded scaled down (power-of-two sampling)
 * to at most MAX_SIDE pixels on its longer side, then encoded as JPEG at falling quality until it fits
 * FileCompressOptions.size kilobytes (0: no limit). asBitmap() hands back the decoded result, batchAsFile()
 * writes each to a new .jpg in java.io.tmpdir (the app's cache directory on Android). The work runs
 * on a background thread; callbacks come on the main thread.
 */
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.BitmapCallback;
import com.zxy.tiny.callback.FileBatchCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Tiny {

    static final int MAX_SIDE = 1600;

    private static final Tiny INSTANCE = new Tiny();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public Source source(String path) {
        return new Source(new String[]{path});
    }

    public Source source(String[] paths) {
        return new Source(paths);
    }

    public static class FileCompressOptions {
        /** Largest size of a result, in kilobytes; 0 for no limit. */
        public float size;
    }

    public class Source {
        private final String[] paths;
        private FileCompressOptions options = new FileCompressOptions();

        Source(String[] paths) {
            this.paths = paths;
        }

        public BitmapRequest asBitmap() {
            return new BitmapRequest();
        }

        public BatchFileRequest batchAsFile() {
            return new BatchFileRequest();
        }

        public class BitmapRequest {
            public BitmapRequest withOptions(FileCompressOptions options) {
                Source.this.options = options;
                return this;
            }

            public void compress(BitmapCallback callback) {
                worker.execute(() -> {
                    try {
                        byte[] jpeg = compressToJpeg(paths[0], options.size);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                        main.post(() -> callback.callback(true, bitmap, null));
                    } catch (Exception e) {
                        main.post(() -> callback.callback(false, null, e));
                    }
                });
            }
        }

        public class BatchFileRequest {
            public BatchFileRequest withOptions(FileCompressOptions options) {
                Source.this.options = options;
                return this;
            }

            public void batchCompress(FileBatchCallback callback) {
                worker.execute(() -> {
                    try {
                        String[] out = new String[paths.length];
                        for (int i = 0; i < paths.length; i++) {
                            File file = File.createTempFile("tiny_", ".jpg");
                            try (OutputStream stream = new FileOutputStream(file)) {
                                stream.write(compressToJpeg(paths[i], options.size));
                            }
                            out[i] = file.getAbsolutePath();
                        }
                        main.post(() -> callback.callback(true, out, null));
                    } catch (Exception e) {
                        main.post(() -> callback.callback(false, null, e));
                    }
                });
            }
        }
    }

    static byte[] compressToJpeg(String path, float sizeKb) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("not an image: " + path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) throw new IOException("can't decode " + path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (sizeKb > 0 && out.size() > sizeKb * 1024 && quality > 0);
        bitmap.recycle();
        return out.toByteArray();
    }
}
