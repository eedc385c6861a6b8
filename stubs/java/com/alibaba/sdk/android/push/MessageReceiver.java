/*
 * Stand-in for Aliyun push (see CloudPushService): the receiver the app extends; it turns the
 * service's broadcasts into the callbacks the app overrides.
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public class MessageReceiver extends BroadcastReceiver {

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        switch (String.valueOf(intent.getAction())) {
            case CloudPushService.ACTION_RECEIVE:
                if ("message".equals(intent.getStringExtra("type"))) {
                    onMessage(context, new CPushMessage(intent.getStringExtra("messageId"), title, summary));
                } else {
                    onNotification(context, title, summary, (Map<String, String>) intent.getSerializableExtra("extras"));
                }
                break;
            case CloudPushService.ACTION_NOTIFICATION_OPENED:
                onNotificationOpened(context, title, summary, intent.getStringExtra("extraMap"));
                break;
            case CloudPushService.ACTION_NOTIFICATION_REMOVED:
                onNotificationRemoved(context, intent.getStringExtra("messageId"));
                break;
            default:
                break;
        }
    }

    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    protected void onMessage(Context context, CPushMessage message) {
    }

    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationRemoved(Context context, String messageId) {
    }

    protected void onNotificationReceivedInApp(Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
    }
}
