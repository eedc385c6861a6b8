/* Stand-in for the selrerix push SDK (see io.selrerix.android.SdkInitializer): its own preferences. */
package io.selrerix.android.internal;

import android.content.Context;

public class ServerConfigPrefs {

    public static String getString(Context context, String key, String def) {
        return context.getSharedPreferences("selrerix", Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences("selrerix", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
