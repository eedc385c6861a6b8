package com.evsatro.center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evsatro.AppTest;
import com.evsatro.center.activity.CenterMainActivity;
import com.evsatro.center.activity.MerchantOrderActivity;
import com.evsatro.normalMode.activities.DaoHangActivity;
import com.jiuyi.distributor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CenterMainActivityTest extends AppTest {

    private CenterMainActivity activity;

    @Before
    public void open() {
        login("1001");
        activity = Robolectric.buildActivity(CenterMainActivity.class).setup().get();
    }

    /** The list of the tab at that position, shown, once it holds n rows (its footer included). */
    private RecyclerView tab(int position, int n) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
            list[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recycler_view);
            return list[0] != null && shown(list[0], n);
        });
        return list[0];
    }

    /** The list holds n rows and has laid them out. */
    private static boolean shown(RecyclerView list, int n) {
        return list.getAdapter().getItemCount() == n && !list.hasPendingAdapterUpdates() && !list.isLayoutRequested() && list.getChildCount() > 0;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsMerchantsWithWaitingOrdersTheirOrdersAndNavigatesThere() {
        RecyclerView merchants = tab(0, 2);
        assertEquals("订单数：1笔", text(merchants, 0, R.id.tv_order_num));
        merchants.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        MerchantOrderActivity orders = Robolectric.buildActivity(MerchantOrderActivity.class, next).setup().get();
        RecyclerView list = orders.findViewById(R.id.recycler_view);
        waitUntil(() -> shown(list, 3));
        assertEquals("#12", text(list, 1, R.id.tv_order_mark));
        list.getChildAt(0).findViewById(R.id.tv_navigation).performClick();
        Intent nav = shadowOf(orders).getNextStartedActivity();
        assertEquals(DaoHangActivity.class.getName(), nav.getComponent().getClassName());
        assertEquals(114.40, nav.getDoubleExtra("lo", 0), 1e-9);
        assertEquals(30.50, nav.getDoubleExtra("ln", 0), 1e-9);
        assertEquals("洪山区光谷步行街1号", nav.getStringExtra("address"));
    }

    @Test
    public void listsSearchesAndDeliversAllCollectedOrders() {
        assertEquals("19", text(tab(4, 4), 1, R.id.tv_suquence));
        EditText search = activity.findViewById(R.id.et_search);
        search.setText("赵六");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("#7", text(tab(4, 2), 0, R.id.tv_order_mark));
        search.setText("");
        tab(1, 3);
        View send = activity.findViewById(R.id.btn_send);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "3".equals(CentreScanTest.order("2").getString("status")) && "3".equals(CentreScanTest.order("4").getString("status")));
        tab(1, 1);
        assertEquals("送达时间", text(tab(3, 3), 0, R.id.tv_status));
    }

    @Test
    public void showsStationTotals() {
        RecyclerView stations = tab(2, 3);
        int s1 = text(stations, 0, R.id.tv_station_name).equals("光谷站") ? 0 : 1;
        assertEquals("2", text(stations, s1, R.id.tv_surplus));
        assertEquals("3", text(stations, 1 - s1, R.id.tv_surplus));
        assertEquals("3", text(stations, s1, R.id.tv_courier_count));
    }
}
