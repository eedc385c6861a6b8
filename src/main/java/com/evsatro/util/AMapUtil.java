package com.evsatro.util;

/**
 * 地图路线用的时间、距离文字
 */
public class AMapUtil {

    /** 秒数转为“X小时Y分钟”，不足一分钟按一分钟 */
    public static String getFriendlyTime(int second) {
        int minutes = Math.max(1, (second + 59) / 60);
        if (minutes < 60) {
            return minutes + "分钟";
        }
        return minutes / 60 + "小时" + (minutes % 60 == 0 ? "" : minutes % 60 + "分钟");
    }

    /** 米数转为“X米”或“X.Y公里” */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter < 1000) {
            return lenMeter + "米";
        }
        return String.format("%.1f公里", lenMeter / 1000.0);
    }
}
