/*
 * Stand-in for pieces of the MQTT push SDK the tree calls "selrerix" (a push service that can't be
 * had here; its internals copied into src/main/java/io/selrerix call these): the SDK's settings.
 */
package io.selrerix.android;

import android.content.Context;

public class SdkInitializer {
    public static String extraConfig;
    public static String appKey;
    public static String xiaomiAppKey;
    public static String xiaomiAppId;

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
