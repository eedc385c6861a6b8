/*
 * Static wrapper around one private preferences file, shared by the whole app. init must run
 * before any other method; until then the static fields are null and every call throws
 * NullPointerException. Each write goes through the one cached Editor and is applied
 * asynchronously.
 */
package com.evsatro.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    private static final String FILE_NAME = "runfastpeisong";
    public static void init(Context context) {
        // Reopening with a new Context replaces both fields, so every later call uses the newly
        // created editor.
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public static void putString(String key, String value) {
        editor.putString(key, value).apply();
    }
    public static String getString(String key) {
        // A missing key reads as "", so callers cannot tell an absent value from a stored empty
        // string.
        return sharedPreferences.getString(key, "");
    }
    public static String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public static void putBoolean(String key, boolean b) {
        editor.putBoolean(key, b).apply();
    }
    public static boolean getBoolean(String key) {
        // A missing key reads as true, not false.
        return sharedPreferences.getBoolean(key, true);
    }
    public static boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static void putInt(String key, int i) {
        editor.putInt(key,i).apply();
    }
    public static int getInt(String key, int i) {
        return sharedPreferences.getInt(key, i);
    }

    public static void clearValue(String key) {
        editor.remove(key).apply();
    }
    public static void clear() {
        // Removes every key in the file, including the "topics" list cached by PushHelper.
        editor.clear().apply();
    }
}
