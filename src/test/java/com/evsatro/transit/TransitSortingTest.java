package com.evsatro.transit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.AppTest;
import com.evsatro.transit.activities.OrderDetailActivity;
import com.evsatro.transit.activities.SortingOrderMerchantActivity;
import com.evsatro.transit.activities.SortingOrderStaffActivity;
import com.evsatro.transit.activities.SortingStationActivity;
import com.evsatro.transit.model.Station;
import com.evsatro.transit.model.TransMerchant;
import com.jiuyi.distributor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sorting a station's orders into baskets, and an order's detail with its abnormal flag. */
@RunWith(RobolectricTestRunner.class)
public class TransitSortingTest extends AppTest {

    @Before
    public void courier() {
        login("1001");
    }

    static JSONObject order(String id) {
        return backend.table("trans_orders").getJSONObject(id);
    }

    /** Row i of the activity's list, once the list has n rows. */
    static View row(Activity activity, int n, int i) {
        return row(activity.getWindow().getDecorView(), n, i);
    }

    static View row(View root, int n, int i) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == n && list.getChildCount() > i);
        return list.getChildAt(i);
    }

    static Station st1() {
        Station station = new Station();
        station.setStation_id("st1");
        station.setStation_name("光谷中转站");
        return station;
    }

    /** The screen launched with one extra. */
    static <T extends Activity> T launch(Class<T> type, String key, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
        } else {
            intent.putExtra(key, (String) value);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Marks row i's basket: the dialog's basket at position kep, confirmed. */
    static void markBasket(AppCompatActivity activity, int rows, int i, int kep) {
        row(activity, rows, i).findViewById(R.id.btn_mark_basket).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("MarkBasketDialog") != null);
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MarkBasketDialog")).getView();
        GridView baskets = dialog.findViewById(R.id.gv_basket);
        waitUntil(() -> baskets.getCount() == 2);
        baskets.performItemClick(null, kep, kep);
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void sortsMerchantAndCourierOrdersIntoBaskets() {
        SortingStationActivity sorting = launch(SortingStationActivity.class, "station", st1());
        row(sorting, 3, 2).performClick();
        SortingOrderMerchantActivity merchant = next(sorting, SortingOrderMerchantActivity.class);
        markBasket(merchant, 2, 0, 0);
        waitUntil(() -> "basket".equals(order("8004").getString("state")));
        assertEquals("kp1", order("8004").getString("kep_id"));
        row(merchant, 1, 0);
        merchant.findViewById(R.id.tv_all_select).performClick();
        merchant.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> "basket".equals(order("8005").getString("state")));

        ((ViewPager) sorting.findViewById(R.id.pager)).setCurrentItem(1);
        row(sorting.getSupportFragmentManager().getFragments().get(1).getView(), 1, 0).performClick();
        SortingOrderStaffActivity staff = next(sorting, SortingOrderStaffActivity.class);
        markBasket(staff, 2, 0, 1);
        waitUntil(() -> "kp2".equals(order("8007").getString("kep_id")));
        row(staff, 1, 0).findViewById(R.id.rl_select).performClick();
        staff.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> "basket".equals(order("8008").getString("state")));
        assertEquals("1002", order("8008").getString("courier_id"));
    }

    @Test
    public void onlyOrdersInABasketCanBeTickedAndNothingTickedSendsNothing() {
        SortingOrderMerchantActivity merchant = teaShopAtSt1();
        row(merchant, 2, 0).findViewById(R.id.rl_select).performClick();
        waitUntil(() -> "请先标记中转筐".equals(ShadowToast.getTextOfLatestToast()));
        merchant.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> "请选择订单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("merchant", order("8005").getString("state"));
    }

    /** The sorting screen of merchant m2 (奶茶铺) at station st1. */
    private static SortingOrderMerchantActivity teaShopAtSt1() {
        TransMerchant m2 = new TransMerchant();
        m2.setMerchant_id("m2");
        m2.setMerchant_name("奶茶铺");
        return Robolectric.buildActivity(SortingOrderMerchantActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SortingOrderMerchantActivity.class).putExtra("station_id", "st1").putExtra("transMerchant", m2)).setup().get();
    }

    @Test
    public void selectAllTwiceClearsEveryTickBesideAnOrderWithoutABasket() {
        Activity merchant = teaShopAtSt1();
        Activity staff = Robolectric.buildActivity(SortingOrderStaffActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SortingOrderStaffActivity.class).putExtra("station_id", "st1").putExtra("courier_id", "1002")).setup().get();
        for (Activity screen : new Activity[]{merchant, staff}) {
            row(screen, 2, 0);
            screen.findViewById(R.id.tv_all_select).performClick();
            screen.findViewById(R.id.tv_all_select).performClick();
            assertEquals(screen.getClass().getSimpleName(), "（已勾选：0单）", ((TextView) screen.findViewById(R.id.tv_select_num)).getText().toString());
        }
    }

    @Test
    public void showsAnOrderWithItsRouteAndFlagsItAbnormal() {
        OrderDetailActivity detail = launch(OrderDetailActivity.class, "order_id", "8001");
        TextView customer = detail.findViewById(R.id.tv_customer_name);
        waitUntil(() -> "王女士".equals(customer.getText().toString()));
        ((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(1);
        RecyclerView route = detail.findViewById(R.id.recycler_view);
        waitUntil(() -> route.getChildCount() == 1);

        detail.findViewById(R.id.btn_exception).performClick();
        waitUntil(() -> exceptionDialog(detail) != null);
        View dialog = exceptionDialog(detail).getView();
        dialog.findViewById(R.id.tv_button_1).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> "1".equals(order("8001").getString("abnormal_status")));
        TextView button = detail.findViewById(R.id.btn_exception);
        waitUntil(() -> "解除异常标记".equals(button.getText().toString()));
        assertEquals("标记异常：货物丢失", order("8001").getJSONArray("abnormal_log").getJSONObject(0).getString("desc"));
    }

    @Test
    public void theExceptionDialogStillFlagsTheOrderAfterTheScreenIsRecreated() {
        ActivityController<OrderDetailActivity> screen = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_id", "8001")).setup();
        TextView customer = screen.get().findViewById(R.id.tv_customer_name);
        waitUntil(() -> "王女士".equals(customer.getText().toString()));
        screen.get().findViewById(R.id.btn_exception).performClick();
        waitUntil(() -> exceptionDialog(screen.get()) != null);
        screen.recreate();
        waitUntil(() -> exceptionDialog(screen.get()) != null && exceptionDialog(screen.get()).getView() != null);
        View dialog = exceptionDialog(screen.get()).getView();
        dialog.findViewById(R.id.tv_button_1).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> "1".equals(order("8001").getString("abnormal_status")));
    }

    /** Shown by the order-info page in its own fragment manager. */
    static DialogFragment exceptionDialog(AppCompatActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("ExceptionDialog");
    }
}
