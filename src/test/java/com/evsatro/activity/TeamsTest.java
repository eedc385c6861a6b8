package com.evsatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.AppTest;
import com.evsatro.normalMode.activities.NormalModeActivity;
import com.evsatro.util.SharedPreferenceUtil;
import com.jiuyi.distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TeamsTest extends AppTest {

    /** The courier's teams, once the list shows both of them. */
    private static RecyclerView teams(CooperationTeamActivity a) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 2);
        return list;
    }

    private static AlertDialog confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void switchesTheCurrentTeamAndRestartsAtTheMainScreen() {
        login("1001");
        CooperationTeamActivity a = Robolectric.buildActivity(CooperationTeamActivity.class).setup().get();
        RecyclerView list = teams(a);
        assertEquals("光谷快送", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        list.getChildAt(1).performClick();
        confirm();
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NormalModeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals("12", backend.table("couriers").getJSONObject("1001").getString("team_id"));
    }

    @Test
    public void endingACooperationAsksToLogInAgain() {
        login("1001");
        CooperationTeamActivity a = Robolectric.buildActivity(CooperationTeamActivity.class).setup().get();
        RecyclerView list = teams(a);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.btn_dismiss_cooperation).getVisibility());
        a.findViewById(R.id.btn_edit).performClick();
        list.getChildAt(1).findViewById(R.id.btn_dismiss_cooperation).performClick();
        AlertDialog asked = confirm();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != asked);
        assertEquals("解除成功", shadowOf(confirm()).getTitle().toString());
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPreferenceUtil.getString("token"));
        assertFalse(backend.table("cooperations").getJSONArray("1001").contains("12"));
    }

    @Test
    public void browsesNearbyTeamsAndAsksOneToCooperate() {
        backend.table("couriers").getJSONObject("1001").getJSONObject("team").put("team_id", "0");
        login("1001");
        CooperationTeamActivity teams = Robolectric.buildActivity(CooperationTeamActivity.class).setup().get();
        assertTrue(teams.findViewById(R.id.btn_nearby_team).isShown());
        assertFalse(teams.findViewById(R.id.tv_disclaimer).isShown());
        teams.findViewById(R.id.btn_nearby_team).performClick();
        NearbyTeamActivity activity = next(teams, NearbyTeamActivity.class);
        assertEquals("附近团队", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() >= 3);
        assertEquals("合作中", ((Button) list.getChildAt(0).findViewById(R.id.btn_contact)).getText().toString());
        Button contact = list.getChildAt(2).findViewById(R.id.btn_contact);
        assertEquals("联系", contact.getText().toString());
        contact.performClick();
        waitUntil(() -> backend.db.getJSONArray("connect_requests").size() == 1);
        JSONObject request = backend.db.getJSONArray("connect_requests").getJSONObject(0);
        assertEquals("13", request.getString("object_id"));
        assertEquals("1001", request.getString("courier_id"));
    }

    @Test
    public void noTeamNoticeShowsTheReferrer() {
        JSONObject courier = backend.table("couriers").getJSONObject("1002");
        courier.getJSONObject("spread").putAll(JSONObject.parseObject("{\"spread_id\":\"5\",\"spread_name\":\"王五\",\"spread_tel\":\"13900000005\"}"));
        login("1002");
        NoTeamSpreadActivity activity = Robolectric.buildActivity(NoTeamSpreadActivity.class).setup().get();
        assertEquals("恭喜您已注册成为【王五】的配送员！", ((TextView) activity.findViewById(R.id.tv_spread_name)).getText().toString());
        assertEquals("等待审核过程中，如有疑问请致电13900000005", ((TextView) activity.findViewById(R.id.tv_spread_tel)).getText().toString());
    }

    @Test
    public void teamDisclaimerShowsItsText() {
        login("1001");
        CooperationTeamActivity teams = Robolectric.buildActivity(CooperationTeamActivity.class).setup().get();
        waitUntil(teams.findViewById(R.id.tv_disclaimer)::isShown);
        teams.findViewById(R.id.tv_disclaimer).performClick();
        DisclaimerNoticeActivity activity = next(teams, DisclaimerNoticeActivity.class);
        TextView content = activity.findViewById(R.id.tv_content);
        waitUntil(() -> content.getText().length() > 0);
        assertEquals("城东配送团队合作协议", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(backend.table("teams").getJSONObject("11").getJSONObject("agreement").getString("content"), content.getText().toString());
    }
}
