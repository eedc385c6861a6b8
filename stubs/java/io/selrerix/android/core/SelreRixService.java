/* Stand-in for the selrerix push SDK's service (see SdkInitializer and SelreRixManager). */
package io.selrerix.android.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import io.selrerix.android.internal.ServerConfigPrefs;

public class SelreRixService extends Service {
    /** Whether the SDK logs at all. */
    public static boolean enabled;
    /** The lowest android.util.Log level the SDK logs (SelreRixLogger.isLoggable). */
    public static int logLevel = Log.WARN;
    public static String userName;
    public static int alarmIntervalSeconds = 240;

    /** The token the push server gave this device, or null before it has one. */
    public static String getServiceToken(Context context) {
        return ServerConfigPrefs.getString(context, "service_token", null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
