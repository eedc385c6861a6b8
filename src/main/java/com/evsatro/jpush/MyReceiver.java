/*
 * Receives JPush broadcasts and handles each by action. Registration, notification arrival,
 * notification opening and connection changes each save a LogEvent, filled from CommonUtils and
 * RunFastApplication fields. An arriving notification's JSON extra carries an event code and an
 * expire time in seconds; these drive sounds, overlay dialogs and EventBus posts, and an expired
 * notification only refreshes orders. All sounds share one static Ringtone, which each new sound
 * replaces and opening a notification stops. Spoken messages pass through a shared queue in
 * RunFastApplication to one lazily built static SpeechSynthesizer.
 */
package com.evsatro.jpush;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.jiuyi.distributor.R;
import com.evsatro.activity.NotificationActivity;
import com.evsatro.application.RunFastApplication;
import com.evsatro.model.LogEvent;
import com.evsatro.model.MessageEvent;
import com.evsatro.normalMode.activities.NormalModeActivity;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.Logger;
import com.evsatro.util.SharedPreferenceUtil;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";
    /**
     * Last ringtone started by playSendSound, kept static so that a later sound or an opened
     * notification can stop it even from another receiver instance.
     */
    private static Ringtone mRingtone;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception in any branch ends up here and only prints a stack trace, so the rest of
        // that branch is skipped; this covers JSON parse errors, a missing "expire" and a null
        // bundle.
        try {
            Bundle bundle = intent.getExtras();
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                // The event text holds the id taken from the extras, while registrationID is read
                // back from JPushInterface.
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
                LogEvent logEvent = new LogEvent();
                logEvent.setDeviceId(CommonUtils.getDeviceId());
                logEvent.setPhoneVersion(CommonUtils.getPhoneVersion());
                logEvent.setPhoneBattery(RunFastApplication.batteryLevel);
                logEvent.setAppFlag(CommonUtils.getAppFlag());
                logEvent.setAppInfo(CommonUtils.getAppInfo());
                logEvent.setUserTel(RunFastApplication.userTel);
                logEvent.setTopics(RunFastApplication.topics);
                logEvent.setEvent("JPushInterface.ACTION_REGISTRATION_ID:\t"+regId);
                logEvent.setTime(CommonUtils.getTime());
                logEvent.setDate(CommonUtils.getDate());
                logEvent.setRegistrationID(JPushInterface.getRegistrationID(context));
                logEvent.save();
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                // Failures while logging are swallowed here, so a bad log record never stops the
                // sound and dialog handling below.
                try {
                    LogEvent logEvent = new LogEvent();
                    logEvent.setDeviceId(CommonUtils.getDeviceId());
                    logEvent.setPhoneVersion(CommonUtils.getPhoneVersion());
                    logEvent.setPhoneBattery(RunFastApplication.batteryLevel);
                    logEvent.setAppFlag(CommonUtils.getAppFlag());
                    logEvent.setAppInfo(CommonUtils.getAppInfo());
                    logEvent.setUserTel(RunFastApplication.userTel);
                    logEvent.setTopics(RunFastApplication.topics);
                    logEvent.setEvent("JPushInterface.ACTION_NOTIFICATION_RECEIVED:\t"+bundle.getString(JPushInterface.EXTRA_EXTRA));
                    logEvent.setTime(CommonUtils.getTime());
                    logEvent.setDate(CommonUtils.getDate());
                    logEvent.setRegistrationID(JPushInterface.getRegistrationID(context));
                    logEvent.save();
                } catch (Exception e) {
                }

                //附加数据
                String extra = bundle.getString(JPushInterface.EXTRA_EXTRA) + "";
                //消息标题
                String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE) + "";
                //消息内容
                String message_content = bundle.getString(JPushInterface.EXTRA_ALERT);

                // A missing extra becomes the text "null" through the + "" above. That is not a
                // JSON object, so the constructor throws and the outer catch ends handling with no
                // refresh.
                JSONObject jobj = new JSONObject(extra);

                // optString gives an empty string when "event" is absent, so the refresh below is
                // still posted and the switch matches no case.
                String event = jobj.optString("event");

                // 刷新订单数据
                EventBus.getDefault().post(new MessageEvent("OrdersFragment.pushRefresh", event));

                //时间戳
                long time_now = System.currentTimeMillis() / 1000;
                // expire is a Unix time in seconds. getLong throws if the key is missing or not
                // numeric, and by then the refresh has already been posted.
                long time_expire = jobj.getLong("expire");

                // Example: with now at 1700 and expire at 1600 the method returns here with no
                // sound or dialog; with expire at 1800 it goes on. A clock reading below 1 skips
                // the check entirely.
                if (time_now >= 1 && time_now > time_expire) {
                    // 业务超时
                    return;
                }

                // Each code leads to a raw sound, an overlay dialog, an EventBus post or a mix of
                // these. Codes not listed do nothing beyond the refresh already posted.
                // Notification-style cases show the title alone, while dialog cases pair the title
                // with the alert body.
                switch (event) {
                    case "C1":
                        // 新指派订单
                        playSendSound(context, R.raw.c1xinzhipaidan);
                        break;
                    case "C2":
                    case "C7":
                        // 撤销订单
                        playSendSound(context, R.raw.c2c7chexiao);
                        // 弹出通知
                        showNotification(context, title);
                        EventBus.getDefault().post(new MessageEvent("showNotification"));
                        break;
                    case "C3":
                        // 被退回
                        playSendSound(context, R.raw.c3beituihui);
                        // 弹出通知
                        showNotification(context, title);
                        EventBus.getDefault().post(new MessageEvent("showNotification"));
                        break;
                    case "C6":
                    case "C8":
                        // 弹出通知
                        showNotification(context, title);
                        break;
                    case "C18":
                        // 送达超时
                        playSendSound(context, R.raw.c18songdachaoshi);
                        break;
                    case "C17":
                        // 取餐超时
                        playSendSound(context, R.raw.c17qucanchaoshi);
                        break;
                    case "G2":
                    case "G1":
                        // 群有新订单
                        playSendSound(context, R.raw.g1qunyouxindingdan);
                        break;
                    case "C10":
                        // 订单被转派
                        playSendSound(context, R.raw.c10dingdanbeizhuanpai);
                        showNotification(context, title);
                        break;
                    case "C12": {
                        // 语音播报消息
                        String message = jobj.getString("message");
                        offerSound(context, message);
                    }
                    break;
                    case "C13": {
                        // 更新用户信息
                        EventBus.getDefault().post(new MessageEvent("getUserInfo"));
                        showDialog(title, message_content);
                    }
                    break;
                    case "C20":
                    case "C14": {
                        showDialog(title, message_content);
                    }
                    break;
                    case "C11":
                        // 自动接单
                        playSendSound(context, R.raw.c11zidongjiedan);
                        // Here the notification title becomes the dialog message under a fixed
                        // heading.
                        showDialog("系统通知", title);
                        break;
                    case "C15":
                    case "C16":
                        showDialog(title, message_content);
                        break;
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                // 记录打开通知日志
                {
                    // The open is saved before the activity starts, so it is recorded even if
                    // starting the activity fails.
                    LogEvent logEvent = new LogEvent();
                    logEvent.setDeviceId(CommonUtils.getDeviceId());
                    logEvent.setPhoneVersion(CommonUtils.getPhoneVersion());
                    logEvent.setPhoneBattery(RunFastApplication.batteryLevel);
                    logEvent.setAppFlag(CommonUtils.getAppFlag());
                    logEvent.setAppInfo(CommonUtils.getAppInfo());
                    logEvent.setUserTel(RunFastApplication.userTel);
                    logEvent.setTopics(RunFastApplication.topics);
                    logEvent.setEvent("JPushInterface.ACTION_NOTIFICATION_OPENED");
                    logEvent.setTime(CommonUtils.getTime());
                    logEvent.setDate(CommonUtils.getDate());
                    logEvent.setRegistrationID(JPushInterface.getRegistrationID(context));
                    logEvent.save();
                }
                //打开自定义的Activity
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");

                // The push extras go on to NormalModeActivity. NEW_TASK is needed to start an
                // activity from a receiver context, and together with CLEAR_TASK it replaces any
                // existing task.
                Intent i = new Intent(context, NormalModeActivity.class);
                i.putExtras(bundle);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);

                // Stops any order sound still ringing once the user opens the notification.
                if (mRingtone != null) {
                    if (mRingtone.isPlaying()) {
                        mRingtone.stop();
                    }
                }
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // Defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);

                LogEvent logEvent = new LogEvent();
                logEvent.setDeviceId(CommonUtils.getDeviceId());
                logEvent.setPhoneVersion(CommonUtils.getPhoneVersion());
                logEvent.setPhoneBattery(RunFastApplication.batteryLevel);
                logEvent.setAppFlag(CommonUtils.getAppFlag());
                logEvent.setAppInfo(CommonUtils.getAppInfo());
                logEvent.setUserTel(RunFastApplication.userTel);
                logEvent.setTopics(RunFastApplication.topics);
                logEvent.setEvent("JPushInterface.ACTION_CONNECTION_CHANGE:\t"+connected);
                logEvent.setTime(CommonUtils.getTime());
                logEvent.setDate(CommonUtils.getDate());
                logEvent.setRegistrationID(JPushInterface.getRegistrationID(context));
                logEvent.save();

            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Adds the message to the shared queue, then speaks one entry right away. speak takes the
     * newest entry, so any older ones wait for later calls.
     */
    private void offerSound(Context context, String message) {
        RunFastApplication.sounds.add(message);
        speak(context);
    }

    /**
     * Built on the first speak call and reused by every receiver instance after that; its context
     * is the one passed in that first call.
     */
    public static SpeechSynthesizer mSpeechSynthesizer;

    private void speak(Context context) {
        // Configured once with the app id and keys from string resources, speaker 0, volume 10 and
        // mixed mode.
        if (mSpeechSynthesizer == null) {
            mSpeechSynthesizer = SpeechSynthesizer.getInstance();
            mSpeechSynthesizer.setContext(context);
            mSpeechSynthesizer.setAppId(RunFastApplication.getAppInstance().getString(R.string.baidu_app_id));
            mSpeechSynthesizer.setApiKey(RunFastApplication.getAppInstance().getString(R.string.baidu_lbsapi_API_KEY), RunFastApplication.getAppInstance().getString(R.string.baidu_secret_key));
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "10");
            mSpeechSynthesizer.initTts(TtsMode.MIX);
        }

        // An empty queue returns only after initialisation, so the synthesizer is still set up.
        if (RunFastApplication.sounds.size() == 0) {
            return;
        }

        // Takes from the tail: with the queue [a, b], a call speaks b and leaves [a].
        String sound = RunFastApplication.sounds.get(RunFastApplication.sounds.size() - 1);
        RunFastApplication.sounds.remove(RunFastApplication.sounds.size() - 1);

        // A null entry is dropped without speech or dialog.
        if (sound == null) {
            return;
        }

        // 语音开关
        if (SharedPreferenceUtil.getBoolean("notification_sound")) {
            // Speech depends on the notification_sound preference.
            mSpeechSynthesizer.speak(sound);
        }

        // The dialog appears whether or not the voice switch is on.
        RunFastApplication.getAppInstance().showDialog("您有新的订单", sound);
    }

    /**
     * Shows an overlay alert titled with the app name followed by title, with a single confirm
     * button. Failures, such as a missing overlay permission, are printed and ignored.
     */
    private void showDialog(String title, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(RunFastApplication.getAppInstance(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle(RunFastApplication.getAppInstance().getString(R.string.simple_app_name) + title).setMessage(message)


                    .setNegativeButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                    });
            AlertDialog dialog = builder.create();
            // Android O and later need TYPE_APPLICATION_OVERLAY for windows above other apps, and
            // earlier versions use TYPE_SYSTEM_ALERT. Without a window type, a dialog built on the
            // application context has no window token and show fails.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same window handling as showDialog, but under a fixed system-notice heading, with a view
     * button that opens NotificationActivity.
     */
    private void showNotification(Context context, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(RunFastApplication.getAppInstance(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle(RunFastApplication.getAppInstance().getString(R.string.simple_app_name) + "系统通知").setMessage(message)
                    .setPositiveButton("查看", (dialog, which) -> {
                        Intent intent = new Intent(RunFastApplication.getAppInstance(), NotificationActivity.class);
                        // NEW_TASK is required because the start comes from the application
                        // context, not an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        RunFastApplication.getAppInstance().startActivity(intent);

                    })
                    .setNegativeButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                    });
            AlertDialog dialog = builder.create();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the raw resource sound_id only when the notification_sound preference is on. Any
     * earlier ringtone is stopped and replaced, so only the latest sound plays.
     */
    public synchronized void playSendSound(Context context, int sound_id) {
        // 语音开关
        if (!SharedPreferenceUtil.getBoolean("notification_sound")) {
            return;
        }

        if (mRingtone == null) {
            Uri notification = Uri.parse("android.resource://" + context.getPackageName() + "/" + sound_id);
            mRingtone = RingtoneManager.getRingtone(context.getApplicationContext(), notification);
        } else {
            mRingtone.stop();
            mRingtone = null;
            Uri notification = Uri.parse("android.resource://" + context.getPackageName() + "/" + sound_id);
            mRingtone = RingtoneManager.getRingtone(context.getApplicationContext(), notification);
        }

        if (!mRingtone.isPlaying()) {
            mRingtone.play();
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one line per key. The notification id is read as an int, the connection flag as a
        // boolean, and every other key as a string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            switch (key) {
                case JPushInterface.EXTRA_NOTIFICATION_ID:
                    sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
                    break;
                case JPushInterface.EXTRA_CONNECTION_CHANGE:
                    sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
                    break;
                case JPushInterface.EXTRA_EXTRA:
                    // continue moves on to the next key of the loop rather than just leaving the
                    // switch, so an empty extra adds no line.
                    if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                        Logger.i(TAG, "This message has no Extra data");
                        continue;
                    }

                    try {
                        JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                        Iterator<String> it = json.keys();

                        // Each JSON field gets its own line tagged with the outer extra key, for
                        // example "[event - C1]".
                        while (it.hasNext()) {
                            String myKey = it.next().toString();
                            sb.append("\nkey:" + key + ", value: [" +
                                    myKey + " - " + json.optString(myKey) + "]");
                        }
                    } catch (JSONException e) {
                        // A malformed extra is only logged, and the remaining keys are still
                        // printed.
                        Logger.e(TAG, "Get message extra JSON error!");
                    }

                    break;
                default:
                    sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                    break;
            }
        }
        return sb.toString();
    }

}
