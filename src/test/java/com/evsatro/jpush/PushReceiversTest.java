package com.evsatro.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.evsatro.AppTest;
import com.evsatro.activity.PhoneSetUpActivity;
import com.evsatro.model.MessageEvent;
import com.evsatro.normalMode.activities.NormalModeActivity;
import com.evsatro.util.SharedPreferenceUtil;
import com.jiuyi.distributor.R;

import io.selrerix.android.manager.SelreRixManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

/** Order events pushed through each of the three push services, as their receivers handle them. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest extends AppTest {
    final Context app = RuntimeEnvironment.getApplication();
    static final long FUTURE = System.currentTimeMillis() / 1000 + 600;
    final List<String> events = new ArrayList<>();
    final List<DataSource> played = new ArrayList<>();

    @Subscribe
    public void on(MessageEvent e) {
        events.add(e.action + (e.s1 == null ? "" : ":" + e.s1));
    }

    @Before
    public void subscribe() {
        EventBus.getDefault().register(this);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        SelreRixManager.subscribe(app, new String[]{"team_11"}, null);
        com.evsatro.selrerix.MyReceiver.mSpeechSynthesizer = null;
        com.evsatro.aliyunPush.AliyunMessageReceiver.mSpeechSynthesizer = null;
    }

    @After
    public void unsubscribe() {
        EventBus.getDefault().unregister(this);
    }

    DataSource sound(int raw) {
        return DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + raw));
    }

    static String shownMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    void selrerix(String event, long expire, String title, String content) {
        SelreRixManager.publish(app, "team_11", "{\"title\":\"" + title + "\",\"content\":\"" + content
                + "\",\"custom_content\":{\"event\":\"" + event + "\",\"expire\":" + expire + ",\"message\":\"" + content + "\"}}");
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anOrderEventReachesEachReceiver() {
        JPushInterface.deliverNotification(app, null, "订单12已撤销", "撤销", "{\"event\":\"C2\",\"expire\":" + FUTURE + "}");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("OrdersFragment.pushRefresh:C2", "showNotification"), events);
        assertEquals(List.of(sound(R.raw.c2c7chexiao)), played);
        assertEquals("订单12已撤销", shownMessage());

        PushServiceFactory.getCloudPushService().deliverNotification(app, null, "新订单", "", Map.of(
                "event", "C12", "expire", String.valueOf(FUTURE), "message", "您有一个新订单，请及时处理"));
        ShadowLooper.idleMainLooper();
        assertEquals("您有一个新订单，请及时处理", shownMessage());
        assertEquals("您有一个新订单，请及时处理",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        selrerix("C1", FUTURE, "新指派订单", "订单15已指派给您");
        assertEquals(sound(R.raw.c1xinzhipaidan), played.get(1));
        assertTrue(events.contains("OrdersFragment.pushRefresh:C1"));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertTrue(shown.stream().anyMatch(n -> "订单15已指派给您".equals(String.valueOf(n.extras.get(Notification.EXTRA_TEXT)))));
    }

    @Test
    public void tappingAPushNotificationOpensTheMainScreenAndTheSetupReminderIsAnswered() throws Exception {
        JPushInterface.deliverNotification(app, null, "新指派订单", "订单15", "{\"event\":\"C1\",\"expire\":" + FUTURE + "}");
        PushServiceFactory.getCloudPushService().deliverNotification(app, null, "新指派订单", "订单16", Map.of("event", "C1", "expire", "0"));
        ShadowLooper.idleMainLooper();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            n.contentIntent.send();
            ShadowLooper.idleMainLooper();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(NormalModeActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        Activity activity = Robolectric.setupActivity(Activity.class);
        new PushDialog(activity).showDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(PhoneSetUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        new PushDialog(activity).showDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(SharedPreferenceUtil.getBoolean("havesetphone", false));
    }

    @Test
    public void eachEventCodePlaysItsSound() {
        String[] codes = {"C3", "C7", "C10", "C11", "C17", "C18", "G1", "G2", "C6"};
        int[] sounds = {R.raw.c3beituihui, R.raw.c2c7chexiao, R.raw.c10dingdanbeizhuanpai, R.raw.c11zidongjiedan,
                R.raw.c17qucanchaoshi, R.raw.c18songdachaoshi, R.raw.g1qunyouxindingdan, R.raw.g1qunyouxindingdan};
        List<DataSource> expected = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            selrerix(codes[i], FUTURE, "t", "c");
            if (i < sounds.length) {
                expected.add(sound(sounds[i]));
            }
        }
        assertEquals(expected, played);
    }

    @Test
    public void expiredOrMutedEventsOnlyRefreshTheLists() {
        selrerix("C13", FUTURE - 1200, "资料变更", "您的资料已更新");
        assertEquals(List.of("NormalModeActivity.refreshNotification", "TransitActivity.refreshNotification",
                "OrdersFragment.pushRefresh:C13"), events);
        assertEquals(null, shownMessage());

        SharedPreferenceUtil.putBoolean("notification_sound", false);
        selrerix("C1", FUTURE, "新指派订单", "订单15");
        selrerix("C12", FUTURE, "语音", "请到店取餐");
        assertTrue(played.isEmpty());
        assertEquals("请到店取餐", shownMessage());
        assertEquals(null, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        selrerix("C13", FUTURE, "资料变更", "您的资料已更新");
        assertTrue(events.contains("getUserInfo"));
        assertEquals("您的资料已更新", shownMessage());
    }
}
