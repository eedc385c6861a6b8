/* Stand-in for the selrerix push SDK (see io.selrerix.android.SdkInitializer): its background thread. */
package io.selrerix.android.internal;

import android.os.Handler;
import android.os.HandlerThread;

class WorkHandler {
    private static Handler handler;

    static synchronized Handler getInstance() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("selrerix-work");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    static void postDelayed(Runnable task, long delayMillis) {
        getInstance().postDelayed(task, delayMillis);
    }
}
