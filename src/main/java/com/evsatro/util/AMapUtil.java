package com.evsatro.util;

/**
 * 地图路线的时间、距离文字
 */
public class AMapUtil {

    /** 秒数 → “X小时Y分钟” / “Y分钟” */
    public static String getFriendlyTime(int second) {
        if (second >= 3600) {
            return second / 3600 + "小时" + (second % 3600) / 60 + "分钟";
        }
        return Math.max(second / 60, 1) + "分钟";
    }

    /** 米数 → “X.Y公里” / “Z米” */
    public static String getFriendlyLength(int meter) {
        if (meter >= 1000) {
            return String.format(java.util.Locale.CHINA, "%.1f公里", meter / 1000f);
        }
        return meter + "米";
    }
}
