package com.evsatro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evsatro.AppTest;
import com.jiuyi.distributor.R;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayrollAndStatisticsTest extends AppTest {

    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheSettlementsOfThePayroll() {
        login("1001");
        XinZhiJieSuanActivity activity = Robolectric.buildActivity(XinZhiJieSuanActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.xinzi_listview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("24-12-01 00:00至24-12-15 23:59", text(list, 1, R.id.xinzi_qujian));
        assertEquals("1260.5", text(list, 1, R.id.benqi_jiner));
        assertEquals("98", text(list, 2, R.id.xinzi_zongzhidan));
    }

    @Test
    public void sumsTheCollectedMoneyPerMerchant() {
        login("1001");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        account.findViewById(R.id.ll_line_money).performClick();
        LineMoneyActivity activity = next(account, LineMoneyActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView list = activity.findViewById(R.id.linemoney_listview);
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("老王烧烤", text(list, 1, R.id.daishou_shanghu));
        assertEquals("￥75.5", text(list, 1, R.id.daishou_money));
        assertEquals("￥18", text(list, 2, R.id.daishou_money));
    }

    private static void pick(View box, Calendar day) {
        box.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countsDeliveriesOfTodaySevenAndThirtyDaysAndAChosenRange() {
        login("1001");
        SendStatisticsActivity activity = Robolectric.buildActivity(SendStatisticsActivity.class).setup().get();
        waitUntil(() -> text(activity, R.id.tv_order_count).equals("6单"));
        assertEquals("83%", text(activity, R.id.tv_on_time_scale));
        assertEquals("25分钟", text(activity, R.id.tv_average_times));
        activity.findViewById(R.id.tv_seven_days).performClick();
        waitUntil(() -> text(activity, R.id.tv_order_count).equals("16单"));
        assertEquals("5单", text(activity, R.id.tv_center_finish_count));
        activity.findViewById(R.id.tv_thirty_days).performClick();
        waitUntil(() -> text(activity, R.id.tv_order_count).equals("20单"));

        activity.findViewById(R.id.tv_filter).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -50);
        pick(popup.findViewById(R.id.calendapopwindow_starttime), from);
        from.add(Calendar.DAY_OF_MONTH, 10);
        pick(popup.findViewById(R.id.calendapopwindow_endtime), from);
        popup.findViewById(R.id.calendapopwindow_search).performClick();
        waitUntil(() -> text(activity, R.id.tv_order_count).equals("30单"));
        assertEquals("180元", text(activity, R.id.tv_pay_fees));
    }
}
