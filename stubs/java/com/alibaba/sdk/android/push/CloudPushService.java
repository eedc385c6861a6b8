/*
 * Stand-in for the Aliyun mobile push SDK (a push service that can't be had here): it keeps the
 * tags the app binds in its own preferences (the context is the one the app class sets up) and,
 * as the push service would, hands a notification a run sends (deliverNotification) to the app's
 * MessageReceiver registered for these actions, showing it in the status bar; tapping it
 * broadcasts ACTION_NOTIFICATION_OPENED to the same receiver.
 */
package com.alibaba.sdk.android.push;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class CloudPushService {
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    private static SharedPreferences prefs() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("aliyun_push_stand_in", Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bound device tags, sorted. */
    public TreeSet<String> tags() {
        return new TreeSet<>(prefs().getStringSet("tags", new TreeSet<>()));
    }

    public void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
        TreeSet<String> all = tags();
        all.addAll(Arrays.asList(tags));
        prefs().edit().putStringSet("tags", all).apply();
        callback.onSuccess(String.join(",", all));
    }

    public void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
        TreeSet<String> all = tags();
        all.removeAll(Arrays.asList(tags));
        prefs().edit().putStringSet("tags", all).apply();
        callback.onSuccess(String.join(",", all));
    }

    public void listTags(int target, CommonCallback callback) {
        callback.onSuccess(String.join(",", tags()));
    }

    /**
     * The push service's side: delivers a notification sent to a tag (null: to every device)
     * unless the device hasn't bound the tag. Returns whether it was delivered.
     */
    public boolean deliverNotification(Context context, String tag, String title, String summary, Map<String, String> extras) {
        if (tag != null && !tags().contains(tag)) {
            return false;
        }
        int id = (int) (System.currentTimeMillis() % 100000);
        Intent opened = intent(context, ACTION_NOTIFICATION_OPENED, title, summary)
                .putExtra("extraMap", new org.json.JSONObject(extras).toString());
        JPushInterface.showNotification(context, id, title, summary,
                PendingIntent.getBroadcast(context, id, opened, PendingIntent.FLAG_IMMUTABLE));
        context.sendBroadcast(intent(context, ACTION_RECEIVE, title, summary)
                .putExtra("type", "notification").putExtra("extras", new HashMap<>(extras)));
        return true;
    }

    private static Intent intent(Context context, String action, String title, String summary) {
        return new Intent(action).setPackage(context.getPackageName())
                .putExtra("title", title).putExtra("summary", summary);
    }
}
