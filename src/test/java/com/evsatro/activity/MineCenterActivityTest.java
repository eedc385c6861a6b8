package com.evsatro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineCenterActivityTest extends AppTest {

    private static String text(MineCenterActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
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
}
