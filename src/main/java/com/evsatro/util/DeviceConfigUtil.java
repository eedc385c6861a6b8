package com.evsatro.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evsatro.application.RunFastApplication;

/**
 * 设备级配置：单独存放，退出登录清空SharedPreferenceUtil时不受影响
 */
public class DeviceConfigUtil {
    private static final String FILE_NAME = "device_config";

    private static SharedPreferences preferences() {
        return RunFastApplication.getAppInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
