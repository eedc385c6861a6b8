package com.evsatro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evsatro.views.LevelCalcDialog;
import com.jiuyi.distributor.R;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelCenterActivityTest extends LevelsTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProgressDescriptionLeaderboardsAndRecords() {
        login("1001");
        LevelCenterActivity center = Robolectric.buildActivity(LevelCenterActivity.class).setup().get();
        View screen = center.getWindow().getDecorView();
        waitUntil(() -> text(screen, R.id.tv_order_count_target).equals("/200"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("白银骑士", text(screen, R.id.tv_level_name));
        assertEquals("260", text(screen, R.id.tv_order_count));
        assertEquals("96.5%", text(screen, R.id.tv_on_time));
        assertEquals("/4.6", text(screen, R.id.tv_score_target));
        ImageView score = center.findViewById(R.id.iv_pass_score);
        assertEquals(R.drawable.not_pass, shadowOf(score.getDrawable()).getCreatedFromResId());
        center.findViewById(R.id.tv_level_up).performClick();
        assertEquals("/300", text(screen, R.id.tv_order_count_target));

        center.findViewById(R.id.ll_current_level).performClick();
        LevelDescriptionActivity description = next(center, LevelDescriptionActivity.class);
        ListView awards = description.findViewById(R.id.lv_level_reward);
        waitUntil(() -> awards.getAdapter().getCount() == 5);
        awards.getAdapter().getView(1, null, awards).findViewById(R.id.tv_look).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LevelCalcDialog calc = (LevelCalcDialog) description.getSupportFragmentManager().findFragmentByTag("LevelCalcDialog");
        LinearLayout calcLines = calc.getDialog().findViewById(R.id.ll_content);
        assertEquals("超距加价", ((TextView) calcLines.getChildAt(4)).getText().toString());

        center.findViewById(R.id.ll_leaderboard).performClick();
        LevelLeaderboardActivity boards = next(center, LevelLeaderboardActivity.class);
        List<Fragment> tabs = boards.getSupportFragmentManager().getFragments();
        waitUntil(() -> text(tabs.get(1).getView(), R.id.tv_top1_name).length() > 0);
        assertEquals("王五", text(tabs.get(0).getView(), R.id.tv_top1_name));
        assertEquals("李四", text(tabs.get(1).getView(), R.id.tv_top1_name));
        assertEquals("99", text(tabs.get(1).getView(), R.id.tv_top1_value));

        center.findViewById(R.id.ll_record).performClick();
        LevelRecordActivity records = next(center, LevelRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("2026.11.01-2026.11.30", text(item(list, 0), R.id.tv_time));
    }

    @Test
    public void theHighestLevelHasNoLevelUpTargets() {
        backend.table("couriers").getJSONObject("1001").getJSONObject("open_level_func")
                .getJSONObject("level_info").put("level", 5);
        login("1001");
        LevelCenterActivity center = Robolectric.buildActivity(LevelCenterActivity.class).setup().get();
        waitUntil(() -> text(center.getWindow().getDecorView(), R.id.tv_order_count_target).equals("/500"));
        center.findViewById(R.id.tv_level_up).performClick();
        assertEquals(View.VISIBLE, center.findViewById(R.id.tv_highest_level).getVisibility());
        assertEquals(View.INVISIBLE, center.findViewById(R.id.ll_progress).getVisibility());
    }

    @Test
    public void theLevelUpTabStaysOnGradingWhenTheCheckDataFails() {
        backend.on("/courier/CourierLevel/getCycleCheckData", r -> Backend.fail(500, "服务繁忙"));
        login("1001");
        LevelCenterActivity center = Robolectric.buildActivity(LevelCenterActivity.class).setup().get();
        waitUntil(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
        center.findViewById(R.id.tv_level_up).performClick();
        assertEquals(View.VISIBLE, center.findViewById(R.id.ll_progress).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.tv_highest_level).getVisibility());
    }

    @Test
    public void aLeaderboardWithoutRanksShowsAnEmptyList() {
        backend.on("/courier/CourierLevel/listRank", r -> Backend.ok(null));
        login("1001");
        LevelLeaderboardActivity boards = Robolectric.buildActivity(LevelLeaderboardActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        View board = boards.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = board.findViewById(R.id.recycler_view);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("", text(board, R.id.tv_top1_name));
    }
}
