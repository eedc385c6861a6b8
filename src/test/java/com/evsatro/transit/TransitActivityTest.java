package com.evsatro.transit;

import static com.evsatro.transit.TransitSortingTest.launch;
import static com.evsatro.transit.TransitSortingTest.order;
import static com.evsatro.transit.TransitSortingTest.row;
import static com.evsatro.transit.TransitSortingTest.st1;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.evsatro.AppTest;
import com.evsatro.activity.GetOrderActivity;
import com.evsatro.activity.MakeMoneyActivity;
import com.evsatro.activity.ReceiptPaymentActivity;
import com.evsatro.activity.SettingActivity;
import com.evsatro.transit.activities.BillingMerchantReceiveActivity;
import com.evsatro.transit.activities.ReceiveOrderBasketActivity;
import com.evsatro.transit.activities.ReceiveOrderMerchantActivity;
import com.evsatro.transit.activities.StationActivity;
import com.evsatro.transit.activities.TransitActivity;
import com.jiuyi.distributor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Transit mode's main screen: the drawer, receiving orders, and handing them on for delivery. */
@RunWith(RobolectricTestRunner.class)
public class TransitActivityTest extends AppTest {

    @Before
    public void courier() {
        login("1001");
    }

    static View dialog(AppCompatActivity activity, String tag) {
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    @Test
    public void goesOnAndOffDutyAndOpensTheDrawersScreens() {
        TransitActivity transit = Robolectric.buildActivity(TransitActivity.class).setup().get();
        transit.findViewById(R.id.btn_center).performClick();
        transit.findViewById(R.id.ll_switch_status).performClick();
        waitUntil(() -> "0".equals(backend.table("couriers").getJSONObject("1001").getString("state")));
        transit.findViewById(R.id.ll_switch_status).performClick();
        waitUntil(() -> "-1".equals(backend.table("couriers").getJSONObject("1001").getString("state")));
        assertEquals(false, ((Switch) transit.findViewById(R.id.switch_status)).isChecked());

        int[] entries = {R.id.ll_receipt_payment, R.id.ll_make_money, R.id.ll_get_order, R.id.ll_setting};
        Class<?>[] screens = {ReceiptPaymentActivity.class, MakeMoneyActivity.class, GetOrderActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            transit.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(transit).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aRefusedDutySwitchIsTurnedBack() {
        login("1002");
        TransitActivity transit = Robolectric.buildActivity(TransitActivity.class).setup().get();
        Switch duty = transit.findViewById(R.id.switch_status);
        transit.findViewById(R.id.ll_switch_status).performClick();
        waitUntil(duty::isChecked);
        assertEquals("请先缴纳保证金切换失败", ShadowToast.getTextOfLatestToast());
        assertEquals("0", backend.table("couriers").getJSONObject("1002").getString("state"));
    }

    @Test
    public void receivesABasketsAndABillingMerchantsOrders() {
        StationActivity baskets = launch(StationActivity.class, "station", st1());
        row(baskets, 2, 0).performClick();
        ReceiveOrderBasketActivity basket = next(baskets, ReceiveOrderBasketActivity.class);
        row(basket, 3, 0);
        basket.findViewById(R.id.tv_all_select).performClick();
        basket.findViewById(R.id.tv_confirm).performClick();
        dialog(basket, "ReceiveSuccessDialog");
        assertEquals("collected", order("8002").getString("state"));
        assertEquals("basket", order("8003").getString("state"));

        BillingMerchantReceiveActivity merchants = Robolectric.buildActivity(BillingMerchantReceiveActivity.class).setup().get();
        row(merchants, 3, 2).performClick();
        ReceiveOrderMerchantActivity merchant = next(merchants, ReceiveOrderMerchantActivity.class);
        row(merchant, 2, 0).findViewById(R.id.rl_select).performClick();
        merchant.findViewById(R.id.tv_confirm).performClick();
        dialog(merchant, "ReceiveSuccessDialog").findViewById(R.id.tv_to_received).performClick();
        assertEquals("collected", order("8004").getString("state"));
        assertEquals(1, shadowOf(merchant).getNextStartedActivity().getIntExtra("tab", 0));
    }

    @Test
    public void handsReceivedOrdersOnToAStationAndMessagesTheCustomer() {
        TransitActivity transit = Robolectric.buildActivity(TransitActivity.class).setup().get();
        Fragment merchant = transit.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        ((ViewPager) merchant.getView().findViewById(R.id.pager)).setCurrentItem(1);
        waitUntil(() -> merchant.getChildFragmentManager().getFragments().size() == 2);
        row(merchant.getChildFragmentManager().getFragments().get(1).getView(), 1, 0).findViewById(R.id.rl_select).performClick();
        transit.findViewById(R.id.tv_confirm).performClick();

        View delivery = dialog(transit, "DeliveryDialog");
        // wide enough for the station buttons' names: the layout's 300dp, not its shortest text
        waitUntil(() -> delivery.getWidth() == (int) (300 * delivery.getResources().getDisplayMetrics().density));
        delivery.findViewById(R.id.tv_send_message).performClick();
        View message = dialog(transit, "SendMessageTransDialog");
        ListView templates = message.findViewById(R.id.list_view);
        waitUntil(() -> templates.getCount() == 1);
        templates.performItemClick(null, 0, 0);
        message.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> backend.db.getJSONArray("voice_calls") != null);
        assertEquals("13900000016", backend.db.getJSONArray("voice_calls").getJSONObject(0).getString("tel"));

        GridView stations = delivery.findViewById(R.id.gv_station);
        waitUntil(() -> stations.getCount() == 2);
        stations.performItemClick(null, 1, 1);
        delivery.findViewById(R.id.tv_confirm).performClick();
        dialog(transit, "DeliverySuccessDialog").findViewById(R.id.tv_to_sorting).performClick();
        assertEquals("handed", order("8006").getString("state"));
        assertEquals("st2", order("8006").getString("station_id"));
        assertEquals(transit.getResources().getColor(R.color.transit_blue), ((TextView) transit.findViewById(R.id.tv_top2)).getCurrentTextColor());
    }
}
