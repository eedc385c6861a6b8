package com.evsatro.normalMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.AppTest;
import com.evsatro.activity.GetOrderActivity;
import com.evsatro.normalMode.activities.ReceivedGetOrderActivity;
import com.evsatro.normalMode.activities.ScanGetOrdersActivity;
import com.jiuyi.distributor.R;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Collecting pool orders by scanning the receipt's code or by the customer's phone digits. */
@RunWith(RobolectricTestRunner.class)
public class CollectOrdersTest extends AppTest {

    private ScanGetOrdersActivity screen;

    @Before
    public void open() {
        login("1001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen = Robolectric.buildActivity(ScanGetOrdersActivity.class).setup().get();
    }

    static JSONObject order(String id) {
        return backend.table("orders").getJSONObject(id);
    }

    private AlertDialog scan(String code) {
        assertTrue(((ZBarView) screen.findViewById(R.id.zxingview)).deliver(code));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void scanningCollectsAPoolOrderThenCollectedOrdersAreDeliveredTogether() {
        assertEquals("收单成功", shadowOf(scan("T5001")).getTitle().toString());
        assertEquals("1001", order("5001").getString("courier_id"));
        assertEquals("5", order("5001").getString("status"));

        screen.findViewById(R.id.btn_received_order).performClick();
        ReceivedGetOrderActivity received = next(screen, ReceivedGetOrderActivity.class);
        RecyclerView list = received.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("珞喻路300号", ((TextView) list.getChildAt(0).findViewById(R.id.tv_address)).getText().toString());
        received.findViewById(R.id.ll_select_all).performClick();
        assertEquals("（已勾选：1单）", ((TextView) received.findViewById(R.id.tv_num)).getText().toString());
        received.findViewById(R.id.btn_confirm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "6".equals(order("5001").getString("status")));
        waitUntil(() -> received.findViewById(R.id.ll_no_order).isShown());
    }

    @Test
    public void aFailedScanOffersTypingTheCode() {
        AlertDialog failed = scan("T5004");
        assertEquals("该订单已被收单或不在您的配送组", shadowOf(failed).getMessage().toString());
        failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        GetOrderActivity typed = Robolectric.buildActivity(GetOrderActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((TextView) typed.findViewById(R.id.et_code)).setText("T5002");
        typed.findViewById(R.id.btn_get_order).performClick();
        waitUntil(() -> "1001".equals(order("5002").getString("courier_id")));
        waitUntil(() -> "收单成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void phoneDigitsFindAndCollectAnOrder() {
        for (int id : new int[]{R.id.btn_0, R.id.btn_asterisk, R.id.btn_0, R.id.btn_2}) {
            screen.findViewById(id).performClick();
        }
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("该手机尾号共查询出1条记录，请核实后收单", ((TextView) screen.findViewById(R.id.tv_tips)).getText().toString());
        list.getChildAt(0).findViewById(R.id.btn_get_order).performClick();
        waitUntil(() -> list.getChildCount() == 0);
        assertEquals("1001", order("5002").getString("courier_id"));
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_4)).getText().toString());
    }
}
