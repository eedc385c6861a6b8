/*
 * Stand-in for the selrerix push SDK (see io.selrerix.android.SdkInitializer): the token upload
 * that DeviceUtil.scheduleDelayed runs later.
 */
package io.selrerix.android.internal;

import android.content.Context;

class ContextTask implements Runnable {
    private final Context context;
    private final int platform;
    private final String token;

    ContextTask(Context context, int platform, String token) {
        this.context = context;
        this.platform = platform;
        this.token = token;
    }

    @Override
    public void run() {
        DeviceUtil.uploadToken(context, platform, token);
    }
}
