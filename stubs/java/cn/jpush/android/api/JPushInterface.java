/*
 * Stand-in for the JPush SDK (a push service that can't be had here): it keeps the app's tags and
 * its stopped state in its own preferences and, as the push service would, hands a notification a
 * run sends (deliverNotification) to the app's receiver registered for these actions, showing it
 * in the status bar; tapping it broadcasts ACTION_NOTIFICATION_OPENED to the same receiver.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
    }

    /** Registers the device once and tells the app's receiver its registration id. */
    public static void init(Context context) {
        if (!getRegistrationID(context).isEmpty()) {
            return;
        }
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        prefs(context).edit().putString("registration_id", id).apply();
        broadcast(context, new Intent(ACTION_REGISTRATION_ID).putExtra(EXTRA_REGISTRATION_ID, id));
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static boolean getConnectionState(Context context) {
        return !isPushStopped(context) && !getRegistrationID(context).isEmpty();
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        prefs(context).edit().putStringSet("tags", new HashSet<>(tags)).apply();
    }

    public static void cleanTags(Context context, int sequence) {
        prefs(context).edit().remove("tags").apply();
    }

    public static Set<String> getAllTags(Context context, int sequence) {
        return new HashSet<>(prefs(context).getStringSet("tags", new HashSet<>()));
    }

    /**
     * The push service's side: delivers a notification sent to a tag (null: to every device)
     * unless push is stopped or the device doesn't have the tag. Returns whether it was delivered.
     */
    public static boolean deliverNotification(Context context, String tag, String title, String alert, String extras) {
        if (isPushStopped(context) || tag != null && !getAllTags(context, 0).contains(tag)) {
            return false;
        }
        int id = (int) (System.currentTimeMillis() % 100000);
        Bundle b = new Bundle();
        b.putString(EXTRA_NOTIFICATION_TITLE, title);
        b.putString(EXTRA_ALERT, alert);
        b.putString(EXTRA_EXTRA, extras);
        b.putInt(EXTRA_NOTIFICATION_ID, id);
        Intent opened = new Intent(ACTION_NOTIFICATION_OPENED).setPackage(context.getPackageName())
                .addCategory(context.getPackageName()).putExtras(b);
        showNotification(context, id, title, alert,
                PendingIntent.getBroadcast(context, id, opened, PendingIntent.FLAG_IMMUTABLE));
        broadcast(context, new Intent(ACTION_NOTIFICATION_RECEIVED).putExtras(b));
        return true;
    }

    /** Posts a status-bar notification (shared by the push stand-ins). */
    public static void showNotification(Context context, int id, String title, String text, PendingIntent tap) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, "push");
        }
        nm.notify(id, builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title)
                .setContentText(text).setContentIntent(tap).setAutoCancel(true).build());
    }

    private static void broadcast(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()).addCategory(context.getPackageName()));
    }
}
