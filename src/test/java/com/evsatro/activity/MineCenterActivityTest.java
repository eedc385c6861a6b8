package com.evsatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evsatro.AppTest;
import com.evsatro.campus.activities.CampusMainActivity;
import com.evsatro.center.activity.CenterMainActivity;
import com.evsatro.normalMode.activities.NormalModeActivity;
import com.jiuyi.distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineCenterActivityTest extends AppTest {

    private static String text(MineCenterActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finger's tap on the middle of the view, through the window as a touch reaches it. */
    private static void tap(View decor, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheCourierAndTodaysFigures() {
        login("1001");
        MineCenterActivity a = Robolectric.buildActivity(MineCenterActivity.class).setup().get();
        waitUntil(() -> "268.50".equals(text(a, R.id.tv_balance)));
        assertEquals("张三", text(a, R.id.tv_name));
        assertEquals("138****0001", text(a, R.id.tv_tel));
        assertEquals("12", text(a, R.id.tv_count));
        assertEquals("86.5", text(a, R.id.tv_money));
    }

    @Test
    public void switchesToEachModeAndOpensItsMainScreen() {
        login("1001");
        Object[][] cases = {{5, R.id.rl_normal, "0", NormalModeActivity.class}, {0, R.id.rl_trans, "1", CampusMainActivity.class},
                {0, R.id.rl_center, "5", CenterMainActivity.class}};
        for (Object[] c : cases) {
            Intent from = new Intent(RuntimeEnvironment.getApplication(), MineCenterActivity.class).putExtra("mode", (int) c[0]);
            MineCenterActivity a = Robolectric.buildActivity(MineCenterActivity.class, from).setup().get();
            a.findViewById(R.id.tv_mode).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            sheet.findViewById((int) c[1]).performClick();
            sheet.findViewById(R.id.tv_confirm).performClick();
            waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
            assertEquals(((Class<?>) c[3]).getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertEquals(c[2], backend.table("couriers").getJSONObject("1001").getString("mode"));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void insurancePromptOpensTheIntroductionThenTheCentreTakesTaps() {
        login("1001");
        MineCenterActivity a = Robolectric.buildActivity(MineCenterActivity.class).setup().get();
        View decor = a.getWindow().getDecorView();
        waitUntil(() -> decor.findViewById(R.id.btn_learn_more) != null && decor.findViewById(R.id.btn_learn_more).getWidth() > 0);
        View learnMore = decor.findViewById(R.id.btn_learn_more);
        int[] at = new int[2];
        learnMore.getLocationInWindow(at);
        assertTrue(at[0] >= 0 && at[1] >= 0 && at[0] + learnMore.getWidth() <= decor.getWidth()
                && at[1] + learnMore.getHeight() <= decor.getHeight());
        tap(decor, learnMore);
        assertEquals(InsuranceIntroductionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        tap(decor, a.findViewById(R.id.tv_reward_punish));
        assertEquals(RewardPunishCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
