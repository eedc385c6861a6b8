package com.evsatro.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.evsatro.application.RunFastApplication;
import com.jiuyi.distributor.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 常用工具
 */
public class CommonUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 每个接口请求都带的请求头 */
    public static Map<String, String> getHeader() {
        if (TextUtils.isEmpty(RunFastApplication.token)) {
            RunFastApplication.token = SharedPreferenceUtil.getString("token");
        }
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + RunFastApplication.token);
        header.put("Device", "Android");
        header.put("Version", getVerName());
        header.put("OEM", RunFastApplication.getAppInstance().getString(R.string.oem));
        return header;
    }

    /** 可在任意线程调用 */
    public static void toast(final String msg) {
        show(msg, false);
    }

    public static void centerToast(final String msg) {
        show(msg, true);
    }

    private static void show(final String msg, final boolean center) {
        mainHandler.post(() -> {
            Toast toast = Toast.makeText(RunFastApplication.getAppInstance(), msg, Toast.LENGTH_SHORT);
            if (center) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        });
    }

    public static String getVerName() {
        Context context = RunFastApplication.getAppInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 打开拨号界面 */
    public static void call(Context context, String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 去掉小数末尾多余的0和小数点 */
    public static String subZeroAndDot(String s) {
        if (s != null && s.indexOf('.') > 0) {
            s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return s;
    }

    public static void tag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void tag(String msg) {
        tag("RunFast", msg);
    }

    public static int dp2px(int dp) {
        return (int) (dp * RunFastApplication.getAppInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(RunFastApplication.getAppInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPhoneVersion() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static String getAppFlag() {
        return RunFastApplication.getAppInstance().getString(R.string.oem);
    }

    public static String getAppInfo() {
        return RunFastApplication.getAppInstance().getString(R.string.app_name) + " " + getVerName();
    }

    public static boolean isNumeric(String s) {
        return s != null && s.matches("\\d+");
    }

    /** 是否安装了某个应用 */
    public static boolean isAvilible(String packageName) {
        try {
            RunFastApplication.getAppInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
