/*
 * Reports whether a call comes within 1000 ms of the previous call, using static state shared by
 * every caller.
 */
package com.evsatro.util;

public class NoFastClickUtils {
    //上一次点击的时间
    private static long lastClickTime;
    //间隔
    private static int spaceTime = 1000;
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        //判断当前系统时间与上次保存的时间差 并于设定的时间作比较
        boolean isFast;
        if (currentTime - lastClickTime <= spaceTime) {
            isFast = true;
        } else {
            isFast = false;
        }
        // Every call resets the time, so taps at 0, 900 and 1800 ms are all fast.
        lastClickTime = currentTime;
        return isFast;
    }
}
