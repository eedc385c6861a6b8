package com.evsatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsatro.AppTest;
import com.evsatro.application.RunFastApplication;
import com.evsatro.model.Agreement;
import com.evsatro.normalMode.activities.NormalModeActivity;
import com.evsatro.util.DeviceConfigUtil;
import com.evsatro.util.SharedPreferenceUtil;
import com.jiuyi.distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartLoginTest extends AppTest {

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static void type(LoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens the login screen once its two image codes have arrived, and makes both codes 1234. */
    private static LoginActivity openLogin() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ImageView register = a.findViewById(R.id.iv_verify_code_register);
        ImageView reset = a.findViewById(R.id.iv_verify_code_reset);
        waitUntil(() -> register.getDrawable() != null && reset.getDrawable() != null);
        for (String vid : backend.table("captchas").keySet()) {
            backend.table("captchas").put(vid, "1234");
        }
        return a;
    }

    private static void logIn(LoginActivity a, String tel, String password) {
        type(a, R.id.et_tel, tel);
        type(a, R.id.et_pwd, password);
        a.findViewById(R.id.btn_login).performClick();
    }

    /** Asks for an SMS code with the image code and returns the code the stand-in sent. */
    private static String smsCode(LoginActivity a, String tel, int telId, int imageId, int buttonId) {
        type(a, telId, tel);
        type(a, imageId, "1234");
        a.findViewById(buttonId).performClick();
        waitUntil(() -> backend.table("sms").containsKey(tel));
        return backend.table("sms").getJSONObject(tel).getString("code");
    }

    @Test
    public void firstStartOffersANewerVersion() {
        backend.table("version").put("versionName", "9.9.9");
        backend.table("version").put("description", "新增扫码收单");
        Robolectric.buildActivity(StartActivity.class).setup();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("更新内容如下：\n新增扫码收单", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(backend.log.contains("GET /courier.apk"));
    }

    @Test
    public void firstStartWithoutUpdateOpensTheIntroThenLogin() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitUntil(start::isFinishing);
        Intent intro = nextStarted();
        assertEquals(ViewPagerActivity.class.getName(), screen(intro));
        assertFalse(SharedPreferenceUtil.getBoolean("isone", true));
        ViewPagerActivity pages = Robolectric.buildActivity(ViewPagerActivity.class, intro).setup().get();
        ((ViewPager) pages.findViewById(R.id.view_pager)).setCurrentItem(2);
        pages.findViewById(R.id.btn_start).performClick();
        assertEquals(LoginActivity.class.getName(), screen(nextStarted()));
    }

    @Test
    public void laterStartGoesToTheMainScreenOrShowsRetryWithoutNetwork() {
        login("1001");
        SharedPreferenceUtil.putBoolean("isone", false);
        SharedPreferenceUtil.putBoolean("jizhulogin", false);
        SharedPreferenceUtil.putBoolean("isrelogin", false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitUntil(start::isFinishing);
        assertEquals(NormalModeActivity.class.getName(), screen(nextStarted()));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity offline = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.flush_btn).getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.error_textview).getVisibility());
        assertFalse(offline.isFinishing());
    }

    @Test
    public void logsInAndStoresTheCourier() {
        LoginActivity a = openLogin();
        logIn(a, "13800000001", "123456");
        waitUntil(a::isFinishing);
        assertEquals(NormalModeActivity.class.getName(), screen(nextStarted()));
        assertEquals("token-1001", SharedPreferenceUtil.getString("token"));
        assertEquals("张三", RunFastApplication.mUser.getUser_name());
        assertEquals("[\"courier_1001\",\"team_11\"]", RunFastApplication.topics);
    }

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPasswordAndMayAskForATeam() {
        backend.table("couriers").getJSONObject("1001").put("need_select_team", "1");
        LoginActivity a = openLogin();
        int sent = backend.log.size();
        type(a, R.id.et_tel, "13800000001");
        a.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> "请把信息填写完整！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, backend.log.size());

        logIn(a, "13800000001", "bad");
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        logIn(a, "13800000001", "123456");
        waitUntil(a::isFinishing);
        Intent team = nextStarted();
        assertEquals(CooperationTeamActivity.class.getName(), screen(team));
        assertEquals(1, team.getIntExtra("need_select_team", 0));
    }

    @Test
    public void registersACourierWhoCanThenLogIn() {
        backend.table("couriers").remove("1002"); // a cancelled account, the highest id
        LoginActivity a = openLogin();
        a.findViewById(R.id.tv_register).performClick();
        String code = smsCode(a, "13700000009", R.id.et_tel_register, R.id.et_verify_code_register, R.id.btn_get_message_register);
        type(a, R.id.et_message_code_register, code);
        type(a, R.id.et_pwd_register, "abcdef");
        type(a, R.id.et_pwd_register_repeat, "abcdef");
        a.findViewById(R.id.btn_register).performClick();
        waitUntil(() -> backend.table("couriers").size() == 2);
        logIn(a, "13700000009", "abcdef");
        waitUntil(a::isFinishing);
        assertEquals("13700000009", RunFastApplication.mUser.getTel());
        String id = RunFastApplication.mUser.getUser_id();
        assertFalse(backend.table("funds_accounts").containsKey(id) || backend.table("level_cycles").containsKey(id));
    }

    @Test
    public void resetPasswordReplacesTheOldOne() {
        LoginActivity a = openLogin();
        a.findViewById(R.id.tv_forget_pwd).performClick();
        String code = smsCode(a, "13800000001", R.id.et_tel_reset, R.id.et_verify_code_reset, R.id.btn_get_message_reset);
        type(a, R.id.et_message_code_reset, code);
        type(a, R.id.et_pwd_reset, "newpass1");
        type(a, R.id.et_pwd_reset_repeat, "newpass1");
        a.findViewById(R.id.btn_reset).performClick();
        waitUntil(() -> "newpass1".equals(backend.table("couriers").getJSONObject("1001").getString("password")));
        logIn(a, "13800000001", "123456");
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        logIn(a, "13800000001", "newpass1");
        waitUntil(a::isFinishing);
    }

    @Test
    public void agreementsOpenFromTheLinksAndTheOneTimeDialog() {
        // refusing stores no consent, so the next login screen asks again
        LoginActivity first = openLogin();
        waitUntil(() -> first.getSupportFragmentManager().findFragmentByTag("AgreementDialog") != null);
        ((DialogFragment) first.getSupportFragmentManager().findFragmentByTag("AgreementDialog"))
                .getDialog().findViewById(R.id.tv_negative).performClick();
        assertFalse(DeviceConfigUtil.getBoolean("showAgreementDialog", false));

        LoginActivity a = openLogin();
        waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("AgreementDialog") != null);
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("AgreementDialog");
        TextView content = dialog.getDialog().findViewById(R.id.tv_content);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        assertEquals("2", ((Agreement) nextStarted().getSerializableExtra("agreement")).getAgreement_type());

        a.findViewById(R.id.tv_privacy_policy).performClick();
        assertEquals("隐私政策", ((Agreement) nextStarted().getSerializableExtra("agreement")).getTitle());
        a.findViewById(R.id.tv_disclaimer_agreement).performClick();
        assertEquals("1", ((Agreement) nextStarted().getSerializableExtra("agreement")).getAgreement_type());
        dialog.getDialog().findViewById(R.id.tv_positive).performClick();
        assertTrue(DeviceConfigUtil.getBoolean("showAgreementDialog", false));
    }
}
