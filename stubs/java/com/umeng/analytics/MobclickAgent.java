/*
 * Stand-in for the Umeng analytics SDK, an analytics service that can't be had here: it takes the
 * page and session calls the screens make and keeps nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
