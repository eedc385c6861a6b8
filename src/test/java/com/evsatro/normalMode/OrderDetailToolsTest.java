package com.evsatro.normalMode;

import static com.evsatro.normalMode.CollectOrdersTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.evsatro.AppTest;
import com.evsatro.model.MessageEvent;
import com.evsatro.normalMode.activities.ChangeAddressActivity;
import com.evsatro.normalMode.activities.CorrectAddressActivity;
import com.evsatro.normalMode.activities.LookAddressChangeActivity;
import com.evsatro.normalMode.activities.OrderDetailNorActivity;
import com.evsatro.normalMode.activities.TransferActivity;
import com.evsatro.normalMode.fragments.TransferGroupFragment;
import com.jiuyi.distributor.R;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** From the detail of an order to pick up: transfer it, flag it abnormal and withdraw the flag, correct its address. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailToolsTest extends AppTest {

    private OrderDetailNorActivity detail;

    @Before
    public void open() {
        login("1001");
        detail = Robolectric.buildActivity(OrderDetailNorActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailNorActivity.class)
                .putExtra("order_id", "5005").putExtra("status", "4")).setup().get();
        waitUntil(() -> "街道口9号".equals(text(detail, R.id.tv_customer_address)));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private TransferActivity openTransfer() {
        detail.findViewById(R.id.btn_transfer).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return next(detail, TransferActivity.class);
    }

    private static void pick(FragmentActivity a, int page, String search) {
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.pager)).setCurrentItem(page);
        ((TextView) a.findViewById(R.id.et_search)).setText(search);
        Fragment f = a.getSupportFragmentManager().getFragments().get(page);
        if (!(f instanceof TransferGroupFragment) == (page == 1)) {
            f = a.getSupportFragmentManager().getFragments().get(1 - page);
        }
        GridView grid = f.getView().findViewById(R.id.grid_view);
        shadowOf(grid).populateItems();
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        f.getView().findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void transfersToAnotherCourier() {
        TransferActivity transfer = openTransfer();
        pick(transfer, 0, "李");
        waitUntil(transfer::isFinishing);
        waitUntil(detail::isFinishing);
        assertEquals("1002", order("5005").getString("courier_id"));
    }

    @Test
    public void transfersToAGroupPool() {
        TransferActivity transfer = openTransfer();
        pick(transfer, 1, "光谷");
        waitUntil(transfer::isFinishing);
        assertEquals("2", order("5005").getString("status"));
        assertEquals("g2", order("5005").getString("group_id"));
    }

    private void giveReason(ChangeAddressActivity change) {
        change.findViewById(R.id.btn_edit_exception).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                change.getSupportFragmentManager().findFragmentByTag("EditExceptionDialog");
        dialog.getDialog().findViewById(R.id.tv_button_1).performClick();
        dialog.getDialog().findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> !dialog.isAdded());
    }

    @Test
    public void flagsAbnormalWithAReasonThenWithdrawsTheFlag() {
        detail.findViewById(R.id.btn_exception).performClick();
        giveReason(next(detail, ChangeAddressActivity.class));
        assertEquals(1, order("5005").getIntValue("abnormal_status"));
        assertEquals("联系不上客户", order("5005").getJSONArray("abnormal_order_log").getJSONObject(0).getString("desc"));
        waitUntil(() -> "解除异常标记".equals(text(detail, R.id.btn_exception)));

        detail.findViewById(R.id.btn_exception).performClick();
        giveReason(next(detail, ChangeAddressActivity.class));
        assertEquals(0, order("5005").getIntValue("abnormal_status"));
        waitUntil(() -> "标记异常订单".equals(text(detail, R.id.btn_exception)));
    }

    @Test
    public void correctsTheCustomerPointOnTheMapAndShowsTheChange() {
        detail.findViewById(R.id.btn_exception).performClick();
        ChangeAddressActivity change = next(detail, ChangeAddressActivity.class);
        change.findViewById(R.id.btn_change_customer_address).performClick();
        CorrectAddressActivity correct = next(change, CorrectAddressActivity.class);
        assertEquals("街道口9号", text(correct, R.id.tv_address_old));
        ((MapView) correct.findViewById(R.id.map_view)).getMap().simulateMapClick(new LatLng(30.5330, 114.3540));
        correct.findViewById(R.id.btn_update_tag).performClick();
        next(correct, OrderDetailNorActivity.class);
        assertEquals("114.354,30.533", order("5005").getString("customer_tag"));

        waitUntil(() -> detail.findViewById(R.id.ll_change_customer_address) != null
                && detail.findViewById(R.id.ll_change_customer_address).isShown());
        detail.findViewById(R.id.ll_change_customer_address).performClick();
        LookAddressChangeActivity look = next(detail, LookAddressChangeActivity.class);
        assertEquals("街道口9号", text(look, R.id.tv_address_new));
        assertEquals(2, ((MapView) look.findViewById(R.id.map_view)).getMap().getMapScreenMarkers().size());
    }

    @Test
    public void aPlainCustomFieldKeepsNoAddressMarkAfterARefresh() {
        JSONObject address = new JSONObject();
        address.put("address", "街道口9号");
        address.put("tag", "114.354,30.533");
        order("5005").put("custom", JSON.toJSONString(Arrays.asList(field("1", "楼层", "12楼"), field("2", "送达点", address.toJSONString()))));
        ListView fields = detail.findViewById(R.id.lv_expand1);
        EventBus.getDefault().post(new MessageEvent("OrderInfoNorFragment.refreshOrderDetail"));
        waitUntil(() -> fields.getChildCount() == 2);
        TextView floor = fields.getChildAt(0).findViewById(R.id.tv_content);
        assertEquals("12楼", floor.getText().toString());
        assertNull(floor.getCompoundDrawables()[2]);
        floor.performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    private static JSONObject field(String type, String name, String value) {
        JSONObject field = new JSONObject();
        field.put("type", type);
        field.put("name", name);
        field.put("value", value);
        return field;
    }
}
