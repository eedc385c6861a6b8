/* Stand-in for Tiny's bitmap result callback (see com.zxy.tiny.Tiny). */
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void callback(boolean isSuccess, Bitmap bitmap, Throwable t);
}
