/*
 * Stand-in for the Xiaomi push SDK (a push service that can't be had here): the device is never
 * registered with it (the app doesn't call registerPush), so it has no registration id.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static String getRegId(Context context) {
        return context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE).getString("reg_id", null);
    }
}
