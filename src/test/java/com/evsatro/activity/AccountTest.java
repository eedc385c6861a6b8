package com.evsatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import cn.jpush.android.api.JPushInterface;

import com.evsatro.AppTest;
import com.evsatro.application.RunFastApplication;
import com.evsatro.util.SharedPreferenceUtil;
import com.jiuyi.distributor.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Changing the phone number, logging out, cancelling the account and the sound switch. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Confirms the latest dialog and returns the screen then started. */
    private static String confirmAndNextScreen(Activity a) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void changesThePhoneNumberAndLogsInWithTheNewOne() {
        login("1001");
        XiugaishoujiActivity a = Robolectric.buildActivity(XiugaishoujiActivity.class).setup().get();
        waitUntil(() -> ((ImageView) a.findViewById(R.id.xiugaishouji_code)).getDrawable() != null);
        backend.table("captchas").replaceAll((vid, code) -> "1234");
        type(a, R.id.xiugaishouji_jiaoyan, "1234");
        a.findViewById(R.id.xiugaishouji_sendmessage).performClick();
        waitUntil(() -> backend.table("sms").containsKey("13800000001"));
        type(a, R.id.xiugaishouji_duanxin, backend.table("sms").getJSONObject("13800000001").getString("code"));
        type(a, R.id.xiugaishouji_mima, "13700000008");
        type(a, R.id.xiugaishouji_chongfu, "13700000008");
        a.findViewById(R.id.xiugaishouji).performClick();
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPreferenceUtil.getString("token"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_tel, "13700000008");
        type(login, R.id.et_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        assertEquals("13700000008", RunFastApplication.mUser.getTel());
    }

    @Test
    public void logsOutFromSettingsAndCancelsTheAccount() {
        login("1001");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        assertEquals(LoginActivity.class.getName(), confirmAndNextScreen(settings));
        assertEquals("", SharedPreferenceUtil.getString("user"));
        assertFalse(SharedPreferenceUtil.getBoolean("isone"));

        login("1001");
        LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        logout.findViewById(R.id.btn_logout).performClick();
        assertEquals(LoginActivity.class.getName(), confirmAndNextScreen(logout));
        assertFalse(backend.table("couriers").containsKey("1001"));
        assertEquals("", SharedPreferenceUtil.getString("user"));
    }

    @Test
    public void theSoundSwitchIsStoredAndMutesPushSounds() {
        List<Object> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        login("1001");
        Switch sound = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.switch_status);
        assertTrue(sound.isChecked());
        sound.performClick();
        Switch again = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.switch_status);
        assertFalse(again.isChecked());
        long future = System.currentTimeMillis() / 1000 + 600;
        JPushInterface.deliverNotification(RuntimeEnvironment.getApplication(), null, "订单12已撤销", "撤销",
                "{\"event\":\"C2\",\"expire\":" + future + "}");
        ShadowLooper.idleMainLooper();
        assertTrue(played.isEmpty());
    }
}
