package com.evsatro.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.AppTest;
import com.evsatro.center.activity.ScanActivity;
import com.evsatro.center.activity.ScanResultNoInfoActivity;
import com.evsatro.center.activity.ScanResultWithInfoActivity;
import com.iflytek.cloud.SpeechRecognizer;
import com.jiuyi.distributor.R;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Scanning a QR label or an order barcode: the parcel or order shown, collected or delivered. */
@RunWith(RobolectricTestRunner.class)
public class CentreScanTest extends AppTest {

    private ScanActivity scan;

    @Before
    public void openScanner() {
        login("1001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
    }

    static JSONObject order(String id) {
        return backend.table("centre_orders").getJSONObject(id);
    }

    private ScanResultNoInfoActivity scanLabel(String code) {
        assertTrue(((ZBarView) scan.findViewById(R.id.z_bar_view)).deliver("http://www.dispatch.example/qr/L_20260105_m1_" + code));
        return next(scan, ScanResultNoInfoActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void collectsQrParcelWithSpokenPhone() {
        ScanResultNoInfoActivity parcel = scanLabel("A1001");
        assertEquals("18", text(parcel, R.id.tv_suquence));
        assertEquals("立即收单", text(parcel, R.id.button));
        assertEquals(View.VISIBLE, parcel.findViewById(R.id.et_input_tel).getVisibility());

        View voice = parcel.findViewById(R.id.btn_voice);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        SpeechRecognizer.hear("13912345678。");
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13912345678", text(parcel, R.id.et_input_tel));

        parcel.findViewById(R.id.button).performClick();
        waitUntil(parcel::isFinishing);
        assertEquals("2", order("1").getString("status"));
        assertEquals("13912345678", order("1").getString("tel"));
        assertEquals("1001", order("1").getString("courier_id"));
    }

    @Test
    public void skipsAShortLabelAndScansTheNext() {
        assertTrue(((ZBarView) scan.findViewById(R.id.z_bar_view)).deliver("http://www.dispatch.example/qr/L_20260105"));
        assertEquals("18", text(scanLabel("A1001"), R.id.tv_suquence));
    }

    @Test
    public void collectsByOrderBarcodeThenDeliversACollectedOne() {
        ZBarView zBar = scan.findViewById(R.id.z_bar_view);
        zBar.deliver("DD20260105003");
        waitUntil(() -> "2".equals(order("3").getString("status")));
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("收单成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_title)).getText().toString());
        assertFalse(zBar.deliver("DD20260105004"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(zBar.deliver("DD20260105004"));
        ScanResultWithInfoActivity shown = next(scan, ScanResultWithInfoActivity.class);
        assertEquals("#7", text(shown, R.id.tv_order_mark));
        assertEquals("确认送达顾客", text(shown, R.id.button));
        shown.findViewById(R.id.button).performClick();
        waitUntil(shown::isFinishing);
        assertEquals("3", order("4").getString("status"));
    }

    @Test
    public void deliversOwnCollectedParcelAfterConfirming() {
        ScanResultNoInfoActivity parcel = scanLabel("A1002");
        assertEquals("确认送达顾客", text(parcel, R.id.button));
        assertEquals("13900000002", text(parcel, R.id.et_show_tel));
        parcel.findViewById(R.id.button).performClick();
        assertEquals("2", order("2").getString("status"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(parcel::isFinishing);
        assertEquals("3", order("2").getString("status"));
        assertEquals("已送达", order("2").getJSONArray("record").getJSONObject(0).getString("title"));
    }

    @Test
    public void changesThePhoneOfAParcelBeingCollected() {
        ScanResultNoInfoActivity parcel = scanLabel("A1003");
        assertEquals("立即收单", text(parcel, R.id.button));
        parcel.findViewById(R.id.btn_edit_tel).performClick();
        ((TextView) parcel.findViewById(R.id.et_show_tel)).setText("13700000006");
        parcel.findViewById(R.id.tv_save_tel).performClick();
        waitUntil(() -> "13700000006".equals(order("6").getString("tel")));
        parcel.findViewById(R.id.button).performClick();
        waitUntil(parcel::isFinishing);
        assertEquals("2", order("6").getString("status"));
    }

    @Test
    public void refusesAParcelWithoutPhoneAndADeliveredLabel() {
        ScanResultNoInfoActivity parcel = scanLabel("A1001");
        parcel.findViewById(R.id.button).performClick();
        waitUntil(() -> "请输入顾客电话".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(parcel.isFinishing());
        assertEquals("1", order("1").getString("status"));

        ScanActivity again = Robolectric.buildActivity(ScanActivity.class).setup().get();
        ((ZBarView) again.findViewById(R.id.z_bar_view)).deliver("http://www.dispatch.example/qr/L_20260104_m2_A0999");
        waitUntil(() -> "该订单已送达".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }
}
