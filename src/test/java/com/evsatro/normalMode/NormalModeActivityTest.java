package com.evsatro.normalMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.DevicePosition;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.evsatro.AppTest;
import com.evsatro.activity.LineMoneyActivity;
import com.evsatro.activity.MyAccountActivity;
import com.evsatro.application.RunFastApplication;
import com.evsatro.model.Order;
import com.evsatro.normalMode.activities.LookAddressActivity;
import com.evsatro.normalMode.activities.NormalModeActivity;
import com.evsatro.transit.activities.TransitActivity;
import com.evsatro.util.LoadMoreWrapper;
import com.evsatro.util.SharedPreferenceUtil;
import com.jiuyi.distributor.R;
import com.location.LocationService;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import backend.Backend;

import cn.finalteam.galleryfinal.PhotoPickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The main screen: duty state, and the order lists of its two tabs against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NormalModeActivityTest extends AppTest {

    private NormalModeActivity activity;
    private Fragment tab;

    /** GPS on and the phone set up, so that no start-up prompt covers the screen; sounds play. */
    @Before
    public void quietStart() {
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    private void open(boolean working) {
        backend.table("couriers").getJSONObject("1001").put("state", working ? "0" : "-1");
        login("1001");
        SharedPreferenceUtil.putBoolean("havesetphone", true);
        activity = Robolectric.buildActivity(NormalModeActivity.class).setup().get();
    }

    /** Runs posted work, laying out changed lists (their frames need the clock to move). */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Page `page` of a tab's pager, once its list has loaded `orders` orders. */
    private RecyclerView list(Fragment tab, int page, int orders) {
        ((ViewPager) tab.getView().findViewById(R.id.pager)).setCurrentItem(page);
        RecyclerView list = page(tab, page).getView().findViewById(R.id.recycler_view);
        waitUntil(() -> {
            settle();
            return list.getAdapter().getItemCount() == orders + (list.getAdapter() instanceof LoadMoreWrapper ? 1 : 0)
                    && (orders == 0 || list.findViewHolderForAdapterPosition(0) != null);
        });
        return list;
    }

    private static Fragment page(Fragment tab, int index) {
        ViewPager pager = tab.getView().findViewById(R.id.pager);
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    /** The main screen of a working courier with one setting changed, at a page of a tab. */
    private RecyclerView start(String setting, Object value, int tabIndex, int pageIndex, int orders) {
        backend.table("couriers").getJSONObject("1001").put(setting, value);
        open(true);
        tab = tab(tabIndex);
        return list(tab, pageIndex, orders);
    }

    private Fragment tab(int index) {
        if (index == 1) {
            activity.findViewById(R.id.ll_my_order).performClick();
            settle();
        }
        return activity.getSupportFragmentManager().getFragments().get(index);
    }

    private static View card(RecyclerView list, int position, int id) {
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** NoFastClickUtils takes a second click within a second as a double tap. */
    private static void click(View v) {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        v.performClick();
    }

    /**
     * Does the action and confirms the dialog it opens: not one shown before (a permission note),
     * nor the loading dialog, which is an AlertDialog too.
     */
    private static void confirm(Runnable action) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Taps the add-photo cell and answers the camera with a small picture (GalleryFinal stand-in). */
    private static void takePhoto(GridView grid) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        settle();
        grid.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        settle();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhotoPickActivity camera = Robolectric.buildActivity(PhotoPickActivity.class, pick).setup().get();
        Intent ask = shadowOf(camera).getNextStartedActivityForResult().intent;
        shadowOf(camera).receiveResult(ask, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    /** Runs the location module the screen starts after five seconds, as Android would (Robolectric only notes the start). */
    private static void runLocationModule() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent start;
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!LocationService.class.getName().equals(start.getComponent().getClassName()));
        Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
    }

    private static DialogFragment dialog(Fragment host, String tag) {
        FragmentManager fm = host.getChildFragmentManager();
        waitUntil(() -> fm.findFragmentByTag(tag) != null && ((DialogFragment) fm.findFragmentByTag(tag)).getDialog() != null);
        return (DialogFragment) fm.findFragmentByTag(tag);
    }

    @Test
    public void opensOnOpenOrdersWithTheUnreadNoticeAndGoesOnDuty() {
        open(false);
        View redPoint = activity.findViewById(R.id.red_point);
        waitUntil(() -> redPoint.getVisibility() == View.VISIBLE);
        assertEquals("您当前在休息中", ((TextView) activity.findViewById(R.id.tv_change_state)).getText().toString());
        confirm(() -> activity.findViewById(R.id.ll_change_state).performClick());
        waitUntil(() -> "您当前在接单中".equals(((TextView) activity.findViewById(R.id.tv_change_state)).getText().toString()));
        assertEquals("0", backend.table("couriers").getJSONObject("1001").getString("state"));
    }

    @Test
    public void dutyChangeFilesAReasonOrAsksForTheDeposit() {
        backend.table("duty").put("1001", new com.alibaba.fastjson.JSONObject().fluentPut("need_deposit", 0).fluentPut("allow_courier_state", 0));
        open(true);
        activity.findViewById(R.id.ll_change_state).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("ChangeStateDialog") != null);
        DialogFragment reason = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ChangeStateDialog");
        ((EditText) reason.getDialog().findViewById(R.id.et_reason)).setText("车坏了");
        reason.getDialog().findViewById(R.id.tv_update).performClick();
        waitUntil(() -> "已发送申请".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("车坏了", backend.table("duty").getJSONObject("1001").getJSONArray("requests").getJSONObject(0).getString("reason"));
        assertEquals("0", backend.table("couriers").getJSONObject("1001").getString("state"));

        backend.table("duty").getJSONObject("1001").put("need_deposit", 1);
        activity.findViewById(R.id.ll_change_state).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("DepositDialog") != null);
    }

    @Test
    public void grabbedPoolOrderShowsUnderToPickUp() {
        open(true);
        RecyclerView pool = list(tab(0), 0, 2);
        assertEquals("老街热干面", ((TextView) card(pool, 0, R.id.tv_get_name)).getText().toString());
        click(card(pool, 0, R.id.btn_main));
        waitUntil(() -> "抢单成功".equals(ShadowToast.getTextOfLatestToast()));
        list(tab(0), 0, 1);
        RecyclerView toPickUp = list(tab(1), 0, 2);
        assertEquals("老街热干面", ((TextView) card(toPickUp, 0, R.id.tv_get_name)).getText().toString());
    }

    @Test
    public void aCardsAddressesOpenWithTheRoute() {
        open(true);
        RecyclerView pool = list(tab(0), 0, 2);
        card(pool, 0, R.id.tv_get_address).performClick();
        Intent look = shadowOf(activity).getNextStartedActivity();
        assertEquals(LookAddressActivity.class.getName(), look.getComponent().getClassName());
        assertEquals("老街热干面", ((Order) look.getSerializableExtra("order")).getGet_name());
    }

    @Test
    public void grabThroughTheOrderDialogWaitsOutTheTeamsDelay() {
        RecyclerView pool = start("delayed_grab_order", 2, 0, 0, 2);
        click(card(pool, 0, R.id.btn_main));
        DialogFragment details = dialog(page(tab, 0), "OrderDetailsDialog");
        TextView grab = details.getDialog().findViewById(R.id.button);
        assertEquals("抢单（2秒）", grab.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        grab.performClick();
        waitUntil(() -> "抢单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1001", backend.table("orders").getJSONObject("5001").getString("courier_id"));
    }

    @Test
    public void acceptsOrRefusesAnAssignedOrder() {
        backend.table("orders").put("5009", JSON.parseObject(backend.table("orders").getString("5004")).fluentPut("order_id", "5009"));
        open(true);
        RecyclerView assigned = list(tab(0), 1, 2);
        click(card(assigned, 0, R.id.btn_main));
        waitUntil(() -> "收单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4", backend.table("orders").getJSONObject("5004").getString("status"));
        click(card(list(tab(0), 1, 1), 0, R.id.btn_1));
        waitUntil(() -> "拒单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", backend.table("orders").getJSONObject("5009").getString("status"));
    }

    @Test
    public void picksUpAndDeliversWhereTheLocationModuleReportsTheDevice() {
        backend.table("orders").getJSONObject("5005").put("need_receive_code", 0);
        DevicePosition.set(30.5911, 114.3451);
        open(true);
        runLocationModule();
        RecyclerView toPickUp = list(tab(1), 0, 1);
        click(card(toPickUp, 0, R.id.btn_main));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "未在到店取货范围内，继续操作将标记异常订单"
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        DevicePosition.set(30.5300, 114.3500);
        waitUntil(() -> RunFastApplication.latitude == 30.53);
        click(card(toPickUp, 0, R.id.btn_main));
        waitUntil(() -> "离店配送".equals(((TextView) card(toPickUp, 0, R.id.btn_main)).getText().toString()));
        click(card(toPickUp, 0, R.id.btn_main));
        waitUntil(() -> "5".equals(backend.table("orders").getJSONObject("5005").getString("status")));
        confirm(() -> click(card(list(tab(1), 1, 3), 0, R.id.btn_main)));
        waitUntil(() -> "6".equals(backend.table("orders").getJSONObject("5005").getString("status")));
        assertEquals(0, backend.table("orders").getJSONObject("5005").getIntValue("abnormal_status"));
    }

    @Test
    public void deliversWithAProofPhotoAndTheReceiptCode() {
        DevicePosition.set(30.5911, 114.3451);
        RecyclerView delivering = start("picture_proof", 1, 1, 1, 2);
        runLocationModule();
        confirm(() -> click(card(delivering, 0, R.id.btn_main)));
        DialogFragment proof = dialog(page(tab, 1), "PicCertificateDialog");
        takePhoto(proof.getDialog().findViewById(R.id.gv_pic));
        waitUntil(() -> {
            settle();
            return ((GridView) proof.getDialog().findViewById(R.id.gv_pic)).getAdapter().getCount() == 2;
        });
        proof.getDialog().findViewById(R.id.btn_over_order).performClick();
        DialogFragment code = dialog(page(tab, 1), "ReceiptCodeDialog");
        click(code.getDialog().findViewById(R.id.tv_reacquire));
        waitUntil(() -> backend.db.getJSONArray("voice_calls") != null);
        assertEquals("您的收货码是1357", backend.db.getJSONArray("voice_calls").getJSONObject(0).getString("content"));
        android.view.ViewGroup pin = code.getDialog().findViewById(R.id.pin_view);
        for (int i = 0; i < 4; i++) {
            ((EditText) pin.getChildAt(i)).setText("1357".substring(i, i + 1));
        }
        click(code.getDialog().findViewById(R.id.btn_confirm));
        waitUntil(() -> "送达成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("6", backend.table("orders").getJSONObject("5006").getString("status"));
        assertNotNull(backend.table("orders").getJSONObject("5006").getJSONArray("proof"));
        list(tab, 2, 2);
    }

    @Test
    public void groupCountsInTheGroupListStyle() {
        SharedPreferenceUtil.putInt("group_list_style", 1);
        open(true);
        RecyclerView groups = list(tab(0), 0, 2);
        assertEquals("光谷夜班组", ((TextView) card(groups, 1, R.id.tv_name)).getText().toString());
        assertEquals("1", ((TextView) card(groups, 1, R.id.tv_order_count)).getText().toString());
    }

    @Test
    public void notifiesTheCustomerAndShowsThePaymentCode() {
        RecyclerView delivering = start("arrive_pay_code", 1, 1, 1, 2);
        click(card(delivering, 0, R.id.btn_1));
        DialogFragment notice = dialog(page(tab, 1), "SendMessageNorDialog");
        TextView message = notice.getDialog().findViewById(R.id.tv_message);
        waitUntil(() -> message.getText().length() > 0);
        notice.getDialog().findViewById(R.id.tv_send_message).performClick();
        waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900000006", backend.db.getJSONArray("voice_calls").getJSONObject(0).getString("tel"));
        card(delivering, 0, R.id.btn_receipt).performClick();
        ImageView qr = dialog(page(tab, 1), "ReceiptMoneyQRDialog").getDialog().findViewById(R.id.iv_qr);
        waitUntil(() -> qr.getDrawable() instanceof GlideDrawable);
        assertTrue(qr.getDrawable().getIntrinsicWidth() > 0);
    }

    @Test
    public void sendTappedBeforeTheTemplateArrivesSendsNothing() {
        CountDownLatch tapped = hold("/api/Marketing/getCustomerNotifyList");
        open(true);
        tab = tab(1);
        click(card(list(tab, 1, 2), 0, R.id.btn_1));
        DialogFragment notice = dialog(page(tab, 1), "SendMessageNorDialog");
        notice.getDialog().findViewById(R.id.tv_send_message).performClick();
        tapped.countDown();
        TextView message = notice.getDialog().findViewById(R.id.tv_message);
        waitUntil(() -> message.getText().length() > 0);
        assertNull(backend.db.getJSONArray("voice_calls"));
    }

    @Test
    public void loadsTheNextPageAgainAfterItFailedOnce() {
        for (int i = 0; i < 10; i++) {
            backend.table("orders").put("60" + i, JSON.parseObject(backend.table("orders").getString("5004")).fluentPut("order_id", "60" + i));
        }
        Backend.Route assignedOrders = backend.route("/courier/order/getAssignOrders");
        int[] secondPages = {0};
        backend.on("/courier/order/getAssignOrders", r -> "2".equals(r.param("page")) && secondPages[0]++ == 0
                ? Backend.fail(500, "服务器繁忙") : assignedOrders.answer(r));
        open(true);
        RecyclerView assigned = list(tab(0), 1, 10);
        scrollToEnd(assigned);
        waitUntil(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        scrollToEnd(assigned);
        waitUntil(() -> assigned.getAdapter().getItemCount() == 11 + 1);
    }

    /** A fling to the bottom that comes to rest there, as the list's load-more listener waits for. */
    @Test
    public void headerControlOpensTransitModeWhoseDrawerSwitchLeadsBack() {
        open(false);
        activity.findViewById(R.id.tv_transit_mode).performClick();
        assertTrue(activity.isFinishing());
        TransitActivity transit = next(activity, TransitActivity.class);
        transit.findViewById(R.id.btn_center).performClick();
        transit.findViewById(R.id.ll_my_account).performClick();
        MyAccountActivity account = next(transit, MyAccountActivity.class);
        account.findViewById(R.id.ll_line_money).performClick();
        assertEquals(LineMoneyActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        transit.findViewById(R.id.switch_to_normal).performClick();
        assertTrue(transit.isFinishing());
        assertEquals(NormalModeActivity.class.getName(), shadowOf(transit).getNextStartedActivity().getComponent().getClassName());
    }
}
