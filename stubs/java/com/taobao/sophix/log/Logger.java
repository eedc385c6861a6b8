/* Stand-in for the Sophix hot-fix SDK's logger (see SophixManager): writes to logcat. */
package com.taobao.sophix.log;

import android.util.Log;

import java.util.Arrays;

public class Logger {

    public static void warn(String tag, String msg) {
        Log.w("Sophix." + tag, msg);
    }

    public static void warn(String tag, String msg, Throwable e, Object... kv) {
        Log.w("Sophix." + tag, msg + " " + Arrays.toString(kv), e);
    }

    public static void debug(String tag, String msg, Object... kv) {
        Log.d("Sophix." + tag, msg + " " + Arrays.toString(kv));
    }
}
