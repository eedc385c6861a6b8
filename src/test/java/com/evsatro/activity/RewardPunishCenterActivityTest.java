package com.evsatro.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jiuyi.distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class RewardPunishCenterActivityTest extends LevelsTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String daysAgo(int days) {
        return LocalDate.now().minusDays(days).format(DateTimeFormatter.ofPattern("yyyy-M-d"));
    }

    @Test
    public void showsFiguresFiltersLogsRulesAndDetail() {
        login("1001");
        RewardPunishCenterActivity center = Robolectric.buildActivity(RewardPunishCenterActivity.class).setup().get();
        View screen = center.getWindow().getDecorView();
        waitUntil(() -> text(screen, R.id.tv_reward).length() > 0);
        assertEquals("+12.00 -10.00", text(screen, R.id.tv_reward) + " " + text(screen, R.id.tv_punish));
        assertEquals("+10.00 -5.00", text(screen, R.id.tv_reward_today) + " " + text(screen, R.id.tv_punish_today));
        assertEquals("+12.00 -5.00", text(screen, R.id.tv_reward_week) + " " + text(screen, R.id.tv_punish_week));
        assertEquals("+12.00 -8.00", text(screen, R.id.tv_reward_month) + " " + text(screen, R.id.tv_punish_month));
        assertEquals(View.VISIBLE, center.findViewById(R.id.view_refuse_notice).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.view_done_notice).getVisibility());

        center.findViewById(R.id.ll_punish).performClick();
        RewardPunishLogActivity logs = next(center, RewardPunishLogActivity.class);
        RecyclerView list = logs.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("-5.00", text(item(list, 0), R.id.tv_money));
        logs.findViewById(R.id.tv_thirty_days).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        logs.findViewById(R.id.tv_seven_days).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        logs.setDate(daysAgo(25), daysAgo(15));
        waitUntil(() -> text(item(list, 0), R.id.tv_desc).equals("用户一星差评"));
        item(list, 0).performClick();
        RewardPunishDetailActivity detail = next(logs, RewardPunishDetailActivity.class);
        waitUntil(() -> detail.findViewById(R.id.ll_content).isShown());
        assertEquals("送餐太慢，餐都凉了", text(detail.getWindow().getDecorView(), R.id.tv_comment));
        assertEquals(View.GONE, detail.findViewById(R.id.cl_order_info).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_appeal).getVisibility());

        center.findViewById(R.id.tv_rule).performClick();
        RewardPunishRuleActivity rules = next(center, RewardPunishRuleActivity.class);
        waitUntil(() -> rules.findViewById(R.id.ll_complete_order_count).isShown());
        assertEquals(View.GONE, rules.findViewById(R.id.ll_punishment_get).getVisibility());
        LinearLayout timeRules = rules.findViewById(R.id.ll_complete_order_time_item);
        assertEquals("11:00~13:00", text(timeRules.getChildAt(0), R.id.tv_0));
        assertEquals(2, ((LinearLayout) rules.findViewById(R.id.ll_complete_order_count_item)).getChildCount());
    }

    @Test
    public void emptyPeriodsAndOtherCouriersLogsShowNothing() {
        login("1001");
        Intent rewards = new Intent(RuntimeEnvironment.getApplication(), RewardPunishLogActivity.class).putExtra("type", 1);
        RewardPunishLogActivity logs = Robolectric.buildActivity(RewardPunishLogActivity.class, rewards).setup().get();
        logs.setDate(daysAgo(4), daysAgo(1));
        waitUntil(() -> logs.findViewById(R.id.ll_no_log).isShown());

        Intent other = new Intent(RuntimeEnvironment.getApplication(), RewardPunishDetailActivity.class).putExtra("log_id", "506");
        RewardPunishDetailActivity detail = Robolectric.buildActivity(RewardPunishDetailActivity.class, other).setup().get();
        waitUntil(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_content).getVisibility());
    }
}
