/*
 * Stand-in for AndPermission 2.x (com.yanzhenjie.permission), which no registry serves: only the
 * members this app calls, built on the Android permission API. A runtime request reads the real
 * permission state (ContextCompat): all granted calls onGranted at once; otherwise the missing ones
 * are asked for through the Activity (the system dialog on a device) and onDenied gets them, so the
 * screen's action runs on the next try once they are granted. Under Robolectric a test grants with
 * shadowOf(application).grantPermissions(...) before the click. Overlay and notification requests
 * read Settings.canDrawOverlays / NotificationManagerCompat (a test sets them with ShadowSettings /
 * ShadowNotificationManager); install() hands the apk to the system installer.
 */
package com.yanzhenjie.permission;

import android.content.Context;

public class AndPermission {

    public static Options with(Context context) {
        return new Options(context);
    }
}
