/* Stand-in for AndPermission's request chooser (see AndPermission): runtime, overlay, notification, install. */
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

public class Options {

    private final Context context;

    Options(Context context) {
        this.context = context;
    }

    public RuntimeRequest runtime() {
        return new RuntimeRequest(context);
    }

    /** Drawing over other apps: granted below Android 6, else as Settings says. */
    public SettingRequest overlay() {
        Intent settings = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        return new SettingRequest(context, settings,
                () -> Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context));
    }

    public NotifyOption notification() {
        return new NotifyOption();
    }

    public InstallRequest install() {
        return new InstallRequest(context);
    }

    public class NotifyOption {
        /** Showing notifications: as the app's notification settings say. */
        public SettingRequest permission() {
            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            return new SettingRequest(context, settings,
                    () -> NotificationManagerCompat.from(context).areNotificationsEnabled());
        }
    }
}
