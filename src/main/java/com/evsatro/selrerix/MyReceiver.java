/*
 * Handles a broadcast carrying a JSON push message: it parses the message, posts refresh events on
 * the default EventBus, and then, unless the message's expire time has passed, picks a sound, a
 * dialog or spoken text from the custom_content event code. After the switch it schedules a system
 * notification half a second later and saves a LogEvent with device, user and raw message details.
 * Raw sounds share one static Ringtone, and speech shares one static SpeechSynthesizer that is
 * created on first use. Any exception thrown inside the handling block is tagged and ends the
 * handling, so the later steps do not run.
 */
package com.evsatro.selrerix;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.jiuyi.distributor.R;
import com.evsatro.activity.NotificationActivity;
import com.evsatro.application.RunFastApplication;
import com.evsatro.model.LogEvent;
import com.evsatro.model.MessageEvent;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.NotificationUtil;
import com.evsatro.util.SharedPreferenceUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 云巴消息接收器，按事件类型播放提示音、弹出对话框并记录日志
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Shared by every receiver instance and set up only once, in speak, so its settings come from
     * that first call.
     */
    public static SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Holds the last ringtone started; playSendSound stops it before starting the next, so two raw
     * sounds never overlap through this field.
     */
    private static Ringtone mRingtone;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if ("io.selrerix.android.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
            intent.getStringExtra("topic");
            String message = intent.getStringExtra("message");
            CommonUtils.tag("SELRERIX", message);
            try {
                JSONObject jsonObject = JSON.parseObject(message);
                // If custom_content is absent, the event lookup below throws and the catch ends
                // the handling.
                JSONObject customContentObject = jsonObject.getJSONObject("custom_content");
                // Both refresh events are posted before the expiry check, so screens refresh even
                // for stale messages.
                EventBus.getDefault().post(new MessageEvent("NormalModeActivity.refreshNotification"));
                EventBus.getDefault().post(new MessageEvent("TransitActivity.refreshNotification"));

                String title = jsonObject.getString("title");
                String content = jsonObject.getString("content");
                String event = customContentObject.getString("event");

                CommonUtils.tag("SELRERIX_配送", event);
                //接单刷新
                EventBus.getDefault().post(new MessageEvent("OrdersFragment.pushRefresh", event));

                long current = System.currentTimeMillis() / 1000;
                // expire is read in seconds to match current; a missing value fails unboxing and
                // lands in the catch.
                long expire = customContentObject.getLong("expire");
                // 消息已过期则不再提示
                if (current >= 1 && current > expire) {
                    // Returning here also skips the delayed notification and the log entry; with
                    // expire 100, current 101 returns, while current 100 carries on because the
                    // test is strict.
                    return;
                }
                // A null event throws here and is caught; an unlisted code matches no case, but
                // the notification and log below still run.
                switch (event) {
                    case "C17": {
                        //取餐超时
                        playSendSound(context, R.raw.c17qucanchaoshi);
                        break;
                    }
                    case "C18": {
                        //送达超时
                        playSendSound(context, R.raw.c18songdachaoshi);
                        break;
                    }
                    case "C1": {
                        //新指派单
                        playSendSound(context, R.raw.c1xinzhipaidan);
                        break;
                    }
                    // Both codes share the same cancellation handling.
                    case "C2":
                    case "C7": {
                        //撤销订单
                        playSendSound(context, R.raw.c2c7chexiao);
                        showNotification(context, title);
                        // Posted after the dialog has been requested, so listeners react alongside
                        // it.
                        EventBus.getDefault().post(new MessageEvent("showNotification"));
                        break;
                    }
                    case "C3": {
                        //被退回
                        playSendSound(context, R.raw.c3beituihui);
                        showNotification(context, title);
                        EventBus.getDefault().post(new MessageEvent("showNotification"));
                        break;
                    }
                    // These codes show the dialog without any sound.
                    case "C6":
                    case "C8": {
                        showNotification(context, title);
                        break;
                    }
                    case "C10": {
                        //被转派订单
                        playSendSound(context, R.raw.c10dingdanbeizhuanpai);
                        showNotification(context, title);
                        break;
                    }
                    case "C11": {
                        //自动接单
                        playSendSound(context, R.raw.c11zidongjiedan);
                        // The title is fixed, and the push title becomes the dialog body.
                        showDialog("系统通知", title);
                        break;
                    }
                    case "G1":
                    case "G2": {
                        //有新订单
                        playSendSound(context, R.raw.g1qunyouxindingdan);
                        break;
                    }
                    case "C13": {
                        // The user-info refresh is requested before the dialog is shown.
                        EventBus.getDefault().post(new MessageEvent("getUserInfo"));
                        showDialog(title, content);
                        break;
                    }
                    case "C16":
                    case "C14":
                    case "C15":
                    case "C20": {
                        showDialog(title, content);
                        break;
                    }
                    case "C12":
                        // The spoken text comes from custom_content's own message field, not from
                        // the top-level content.
                        offerSound(context, customContentObject.getString("message"));
                        break;
                }
                //展示通知
                Handler mhandler = new Handler();
                // The Handler binds to the looper of the thread running onReceive, and the
                // notification uses the application instance because the receiver context may no
                // longer be valid after 500 ms.
                mhandler.postDelayed(() -> NotificationUtil.showNotifation(RunFastApplication.getAppInstance(), title, content), 500);

                //log日志
                LogEvent logEvent = new LogEvent();
                // Most of these values come from static state held on the application class and
                // CommonUtils.
                logEvent.setDeviceId(CommonUtils.getDeviceId());
                logEvent.setPhoneVersion(CommonUtils.getPhoneVersion());
                logEvent.setPhoneBattery(RunFastApplication.batteryLevel);
                logEvent.setAppFlag(CommonUtils.getAppFlag());
                logEvent.setAppInfo(CommonUtils.getAppInfo());
                logEvent.setUserTel(RunFastApplication.userTel);
                logEvent.setTopics(RunFastApplication.topics);
                // The logged event is a fixed action label, a tab, and the full raw message.
                logEvent.setEvent("SelreRixManager.MESSAGE_RECEIVED_ACTION\t" + message);
                logEvent.setTime(CommonUtils.getTime());
                logEvent.setDate(CommonUtils.getDate());
                logEvent.setRegistrationID(JPushInterface.getRegistrationID(context));
                logEvent.save();
            } catch (Exception e) {
                // Only the exception message is logged, under the same tag as the incoming
                // message.
                CommonUtils.tag("SELRERIX", e.getMessage());
            }
        }
    }

    /**
     * Queues the text on the shared list, and speak then takes one entry from its end, so the
     * newest pending text is spoken first.
     */
    private void offerSound(Context context, String message) {
        RunFastApplication.sounds.add(message);
        speak(context);
    }

    /**
     * Creates and configures the synthesizer only when none exists, then takes one pending text
     * and handles it.
     */
    private void speak(Context context) {
        if (mSpeechSynthesizer == null) {
            // 获取实例
            mSpeechSynthesizer = com.baidu.tts.client.SpeechSynthesizer.getInstance();
            mSpeechSynthesizer.setContext(context);
            mSpeechSynthesizer.setAppId(RunFastApplication.getAppInstance().getString(R.string.baidu_app_id));
            // API_KEY及SECRET_KEY
            mSpeechSynthesizer.setApiKey(RunFastApplication.getAppInstance().getString(R.string.baidu_lbsapi_API_KEY), RunFastApplication.getAppInstance().getString(R.string.baidu_secret_key));

            // 发音人
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
            // 合成音量
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "10");
            // 初始化tts
            mSpeechSynthesizer.initTts(TtsMode.MIX);
        }
        // With nothing queued there is nothing to speak or show.
        if (RunFastApplication.sounds.size() == 0) {
            return;
        }
        // The last entry is taken and removed; with sounds ["a","b"] this speaks "b" and leaves
        // ["a"].
        String sound = RunFastApplication.sounds.get(RunFastApplication.sounds.size() - 1);
        RunFastApplication.sounds.remove(RunFastApplication.sounds.size() - 1);
        // A null entry is still removed but produces neither speech nor a dialog.
        if (sound == null) {
            return;
        }
        // The sound switch only gates the speech; the dialog below appears either way.
        boolean soundSwith = SharedPreferenceUtil.getBoolean("notification_sound");
        if (soundSwith) {
            // 合成并播放
            mSpeechSynthesizer.speak(sound);
        }
        RunFastApplication.getAppInstance().showDialog("您有新的订单", sound);
    }

    /**
     * 弹出系统级提示对话框
     */
    private void showDialog(String title, String content) {
        // Any failure while building or showing the dialog is printed and swallowed, so the
        // receiver carries on.
        try {
            // Built on the application context rather than an activity, which is why the window
            // type must be set to a system overlay before show.
            AlertDialog.Builder b = new AlertDialog.Builder(RunFastApplication.getAppInstance(),
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            // The app's short name is prefixed to the given title.
            b.setTitle(RunFastApplication.getAppInstance().getString(R.string.simple_app_name) + title).setMessage(content).setNegativeButton("确定",
                    (dialog, which) -> dialog.dismiss());
            AlertDialog alertDialog = b.create();
            // On API 26 and later TYPE_APPLICATION_OVERLAY is used, because apps can no longer use
            // TYPE_SYSTEM_ALERT there; older versions keep TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //点击查看进去系统通知界面
    private void showNotification(Context mContext, String title) {
        try {
            AlertDialog.Builder b = new AlertDialog.Builder(RunFastApplication.getAppInstance(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            // The view button opens NotificationActivity, and the other button only dismisses.
            b.setTitle("系统通知").setMessage(title).setPositiveButton("查看", (dialog, which) -> {
                Intent intent = new Intent(RunFastApplication.getAppInstance(), NotificationActivity.class);
                // A new task is required because the activity is started from the application
                // context, not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RunFastApplication.getAppInstance().startActivity(intent);
            }).setNegativeButton("确定", (dialog, which) -> dialog.dismiss());
            AlertDialog alertDialog = b.create();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the notification_sound preference is off; otherwise it stops any previous
     * ringtone and plays the given raw resource.
     */
    public synchronized void playSendSound(Context mContext, int rawId) {
        boolean soundSwitch = SharedPreferenceUtil.getBoolean("notification_sound");
        if (soundSwitch) {
            if (mRingtone == null) {
                // Builds an android.resource URI from the package name and the numeric raw
                // resource id.
                Uri uir = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + rawId);
                mRingtone = RingtoneManager.getRingtone(mContext.getApplicationContext(), uir);
            } else {
                mRingtone.stop();
                mRingtone = null;
                Uri uir = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + rawId);
                mRingtone = RingtoneManager.getRingtone(mContext.getApplicationContext(), uir);
            }
            if (!mRingtone.isPlaying()) {
                mRingtone.play();
            }
        }
    }

}
