/*
 * Stand-in for the selrerix MQTT push SDK's client API (a push service that can't be had here):
 * it keeps the topics the app subscribes in the SDK's preferences and, as the broker would, hands
 * a message a run publishes to a subscribed topic to the app's receiver registered for
 * MESSAGE_RECEIVED_ACTION (extras "topic" and "message").
 */
package io.selrerix.android.manager;

import android.content.Context;
import android.content.Intent;

import io.selrerix.android.internal.ServerConfigPrefs;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttToken;

import java.util.Arrays;
import java.util.TreeSet;

public class SelreRixManager {
    public static final String MESSAGE_RECEIVED_ACTION = "io.selrerix.android.MESSAGE_RECEIVED_ACTION";

    /** The subscribed topics, sorted. */
    public static TreeSet<String> topics(Context context) {
        String s = ServerConfigPrefs.getString(context, "topics", "");
        return s.isEmpty() ? new TreeSet<>() : new TreeSet<>(Arrays.asList(s.split(",")));
    }

    public static void subscribe(Context context, String[] topics, IMqttActionListener listener) {
        TreeSet<String> all = topics(context);
        all.addAll(Arrays.asList(topics));
        ServerConfigPrefs.putString(context, "topics", String.join(",", all));
        if (listener != null) {
            listener.onSuccess(new MqttToken("selrerix"));
        }
    }

    /** Publishes to a topic; a subscribed device gets it. Returns whether this one did. */
    public static boolean publish(Context context, String topic, String message) {
        if (!topics(context).contains(topic)) {
            return false;
        }
        context.sendBroadcast(new Intent(MESSAGE_RECEIVED_ACTION).setPackage(context.getPackageName())
                .putExtra("topic", topic).putExtra("message", message));
        return true;
    }
}
