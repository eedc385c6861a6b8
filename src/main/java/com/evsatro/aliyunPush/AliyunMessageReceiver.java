/*
 * Receives Aliyun push callbacks and turns notification pushes into in-app effects. Each
 * notification is first logged as a saved LogEvent, then an order refresh is posted on EventBus,
 * and pushes whose "expire" time has passed stop there. The "event" code then decides whether to
 * play a bundled sound, speak text through Baidu TTS, or show overlay dialogs. The ringtone and
 * the speech engine are static, so they are shared across receiver instances; opening a
 * notification launches the main activity and stops any ringing sound.
 */
package com.evsatro.aliyunPush;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.jiuyi.distributor.R;
import com.evsatro.activity.NotificationActivity;
import com.evsatro.application.RunFastApplication;
import com.evsatro.model.LogEvent;
import com.evsatro.model.MessageEvent;
import com.evsatro.normalMode.activities.NormalModeActivity;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.SharedPreferenceUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AliyunMessageReceiver extends MessageReceiver {

	/**
	 * Static so that a sound started by one callback can be stopped by later ones, in
	 * onNotificationOpened and the next playSendSound.
	 */
	private static Ringtone mRingtone;
	/**
	 * Created and configured on first use in speak, then reused for every later announcement.
	 */
	public static SpeechSynthesizer mSpeechSynthesizer;

	@Override
	protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
		CommonUtils.tag("AliyunMessageReceiver", "Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);

		// The log write sits in a try with an empty catch, so a failure to build or save the log
		// cannot stop the refresh and sound handling below.
		try {
			LogEvent logEvent = new LogEvent();
			logEvent.setDeviceId(CommonUtils.getDeviceId());
			logEvent.setPhoneVersion(CommonUtils.getPhoneVersion());
			logEvent.setPhoneBattery(RunFastApplication.batteryLevel);
			logEvent.setAppFlag(CommonUtils.getAppFlag());
			logEvent.setAppInfo(CommonUtils.getAppInfo());
			logEvent.setUserTel(RunFastApplication.userTel);
			logEvent.setTopics(RunFastApplication.topics);
			logEvent.setEvent("AliyunPush.onNotification:	Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);
			logEvent.setTime(CommonUtils.getTime());
			logEvent.setDate(CommonUtils.getDate());
			logEvent.setRegistrationID(JPushInterface.getRegistrationID(context));
			logEvent.save();
		} catch (Exception e) {
		}

		String event = extraMap.get("event");
		// 更新订单界面
		EventBus.getDefault().post(new MessageEvent("OrdersFragment.pushRefresh", event));

		// Seconds since the epoch, compared with the "expire" extra in the same unit. For example,
		// a now of 1000 and an expire of 900 returns early, while an expire of 1200 goes on to the
		// switch.
		long timestamp = System.currentTimeMillis() / 1000l;
		// A missing or non-numeric "expire" makes Long.valueOf throw NumberFormatException, which
		// ends handling of this push.
		long expire = Long.valueOf(extraMap.get("expire"));

		if (timestamp >= 1 && timestamp > expire) {
			return;
		}

		// Codes not listed here do nothing beyond the refresh. C2, C7 and C3 also post a
		// "showNotification" event, and C13 posts "getUserInfo" so user data reloads before the
		// dialog.
		switch (event) {
		case "C1":
			playSendSound(context, R.raw.c1xinzhipaidan);
			break;
		case "C2":
		case "C7":
			playSendSound(context, R.raw.c2c7chexiao);
			showNotification(context, title);
			EventBus.getDefault().post(new MessageEvent("showNotification"));
			break;
		case "C3":
			playSendSound(context, R.raw.c3beituihui);
			showNotification(context, title);
			EventBus.getDefault().post(new MessageEvent("showNotification"));
			break;
		case "C6":
		case "C8":
			showNotification(context, title);
			break;
		case "C10":
			playSendSound(context, R.raw.c10dingdanbeizhuanpai);
			showNotification(context, title);
			break;
		case "C11":
			playSendSound(context, R.raw.c11zidongjiedan);
			showDialog("系统通知", title);
			break;
		case "C12":
			// C12 carries its spoken text in the "message" extra instead of in the title or
			// summary.
			offerSound(context, extraMap.get("message"));
			break;
		case "C13":
			EventBus.getDefault().post(new MessageEvent("getUserInfo"));
			showDialog(title, summary);
			break;
		case "C14":
		case "C15":
		case "C16":
		case "C20":
			showDialog(title, summary);
			break;
		case "C17": // 取餐超时
			playSendSound(context, R.raw.c17qucanchaoshi);
			break;
		case "C18": // 送达超时
			playSendSound(context, R.raw.c18songdachaoshi);
			break;
		case "G2":
		case "G1":
			playSendSound(context, R.raw.g1qunyouxindingdan);
			break;
		}
	}

	@Override
	protected void onMessage(Context context, CPushMessage cPushMessage) {
		CommonUtils.tag("AliyunMessageReceiver", "onMessage, messageId: " + cPushMessage.getMessageId() + ", title: "
				+ cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
	}

	@Override
	protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
		CommonUtils.tag("AliyunMessageReceiver",
				"onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);

		Intent intent = new Intent(context, NormalModeActivity.class);
		// NEW_TASK is required when starting an activity from a non-activity context, and
		// CLEAR_TASK drops the existing task so that NormalModeActivity starts fresh.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);

		if (null != mRingtone && mRingtone.isPlaying()) {
			// 当没有手动停止的时候，铃声会一直响，这里需要手动停止
			mRingtone.stop();
		}
	}

	@Override
	protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
		CommonUtils.tag("AliyunMessageReceiver", "onNotificationClickedWithNoAction, title: " + title + ", summary: "
				+ summary + ", extraMap:" + extraMap);
	}

	@Override
	protected void onNotificationRemoved(Context context, String messageId) {
		CommonUtils.tag("AliyunMessageReceiver", "onNotificationRemoved" + messageId);
	}

	@Override
	protected void onNotificationReceivedInApp(Context context, String title, String summary,
			Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
		CommonUtils.tag("AliyunMessageReceiver",
				"onNotificationReceivedInApp, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap
						+ ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
	}

	/**
	 * Adds the text to the shared list on the application, then speak takes the newest entry from
	 * that list.
	 */
	private void offerSound(Context context, String content) {
		RunFastApplication.sounds.add(content);
		speak(context);
	}

	/**
	 * The engine is configured once: the app id, API key and secret come from string resources,
	 * and speaker "0" and volume "10" are set before it is initialized in mixed mode.
	 */
	private void speak(Context context) {
		if (mSpeechSynthesizer == null) {
			mSpeechSynthesizer = SpeechSynthesizer.getInstance();
			mSpeechSynthesizer.setContext(context);
			mSpeechSynthesizer.setAppId(RunFastApplication.getAppInstance().getString(R.string.baidu_app_id));
			mSpeechSynthesizer.setApiKey(
					RunFastApplication.getAppInstance().getString(R.string.baidu_lbsapi_API_KEY),
					RunFastApplication.getAppInstance().getString(R.string.baidu_secret_key));
			// 发音人
			mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
			// 设置合成的音量
			mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "10");
			// 以混合模式初始化合成引擎
			mSpeechSynthesizer.initTts(TtsMode.MIX);
		}

		if (RunFastApplication.sounds.size() == 0) {
			return;
		}

		// Takes the last element, so the order is last in, first out; with ["a","b"] queued, "b"
		// is spoken and ["a"] is left.
		String finalText = RunFastApplication.sounds.get(RunFastApplication.sounds.size() - 1);
		// 从ArrayList中移除播放过的元素
		RunFastApplication.sounds.remove(RunFastApplication.sounds.size() - 1);

		if (null == finalText) {
			return;
		}

		// The notification_sound setting controls only the speech; the order dialog below is shown
		// either way.
		if (SharedPreferenceUtil.getBoolean("notification_sound")) {
			// 合成并播放
			mSpeechSynthesizer.speak(finalText);
		}

		RunFastApplication.getAppInstance().showDialog("您有新的订单", finalText);
	}

	/**
	 * The dialog is built on the application context, which has no activity window, so its window
	 * type is set to the overlay type on Android O and later and to system alert before that. Any
	 * exception from creating or showing it is caught and printed. The title is prefixed with the
	 * app's short name.
	 */
	private void showDialog(String title, String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(RunFastApplication.getAppInstance(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setTitle(RunFastApplication.getAppInstance().getString(R.string.simple_app_name) + title)
					.setMessage(message).setNegativeButton("确定", (dialog, which) -> {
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

	private void showNotification(Context context, String content) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(RunFastApplication.getAppInstance(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			// The view button starts NotificationActivity from the application context, which is
			// why NEW_TASK is added.
			builder.setTitle("系统通知").setMessage(content).setPositiveButton("查看", (dialog, which) -> {
				Intent intent = new Intent(RunFastApplication.getAppInstance(), NotificationActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				RunFastApplication.getAppInstance().startActivity(intent);
			}).setNegativeButton("确定", (dialog, which) -> {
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
	 * 播放推送提示音
	 */
	public synchronized void playSendSound(Context context, int resource) {
		// synchronized serializes replacement of the shared mRingtone. The method returns without
		// sound when the notification_sound setting is off.
		if (!SharedPreferenceUtil.getBoolean("notification_sound")) {
			return;
		}

		if (null == mRingtone) {
			Uri alert = Uri.parse("android.resource://" + context.getPackageName() + "/" + resource);
			mRingtone = RingtoneManager.getRingtone(context.getApplicationContext(), alert);
		} else {
			// Any earlier sound is stopped and replaced, so a new push cuts off the previous tone.
			// The URI names the raw resource by package name and resource id.
			mRingtone.stop();
			mRingtone = null;
			Uri alert = Uri.parse("android.resource://" + context.getPackageName() + "/" + resource);
			mRingtone = RingtoneManager.getRingtone(context.getApplicationContext(), alert);
		}

		if (!mRingtone.isPlaying()) {
			mRingtone.play();
		}
	}
}
