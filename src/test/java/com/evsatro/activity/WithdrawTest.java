package com.evsatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.AppTest;
import com.jiuyi.distributor.R;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends AppTest {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The account balance page, with its three answers in. */
    static AccountBalanceActivity balance() {
        AccountBalanceActivity activity = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
        waitUntil(() -> !text(activity, R.id.tv_balance).isEmpty() && !text(activity, R.id.tv_setting_status).isEmpty()
                && !ReflectionHelpers.<String>getField(activity, "courier_withdraw_type").isEmpty());
        return activity;
    }

    @Test
    public void showsTheBalanceAndTheBoundAccount() {
        login("1001");
        AccountBalanceActivity activity = balance();
        assertEquals("268.50", text(activity, R.id.tv_balance));
        assertEquals("已绑定", text(activity, R.id.tv_setting_status));
    }

    @Test
    public void setsTheAlipayAccountWithItsQrCode() throws Exception {
        login("1002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawSettingActivity.class)
                .putExtra("courier_withdraw_type", "2");
        WithdrawSettingActivity activity = Robolectric.buildActivity(WithdrawSettingActivity.class, intent).setup().get();
        waitUntil(() -> backend.log.contains("GET /courier/accountConfig/getAccountConfig"));
        assertEquals("支付宝", text(activity, R.id.tv_type));
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.tv_save_alipay_qrcode).performClick();
        SaveQRCodeActivity guide = Robolectric.buildActivity(SaveQRCodeActivity.class, shadow.getNextStartedActivity()).setup().get();
        assertEquals("支付宝下载收款二维码", text(guide, R.id.tv_title));
        activity.findViewById(R.id.tv_update_qrcode).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        waitUntil(() -> activity.findViewById(R.id.iv_qrcode).getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(R.id.et_name)).setText("李四");
        ((EditText) activity.findViewById(R.id.et_account)).setText("lisi@alipay.example");
        activity.findViewById(R.id.btn_submit).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        JSONObject config = backend.table("funds_accounts").getJSONObject("1002").getJSONObject("configs").getJSONObject("2");
        assertEquals("lisi@alipay.example", config.getString("account"));
        assertEquals("李四", config.getString("account_name"));
        assertTrue(backend.table("uploads").containsKey(config.getString("account_photo")));
    }

    @Test
    public void withdrawsWithinTheBalanceAndListsIt() {
        login("1001");
        AccountBalanceActivity balance = balance();
        balance.findViewById(R.id.btn_withdraw).performClick();
        Intent apply = shadowOf(balance).getNextStartedActivity();
        ApplyWithdrawActivity activity = Robolectric.buildActivity(ApplyWithdrawActivity.class, apply).setup().get();
        waitUntil(() -> text(activity, R.id.tv_account).equals("wx_zhangsan"));
        assertEquals("可提现金额￥268.5", text(activity, R.id.tv_balance));
        EditText money = activity.findViewById(R.id.et_withdraw);
        View confirm = activity.findViewById(R.id.btn_confirm);
        money.setText(".");
        assertFalse(confirm.isClickable());
        money.setText("300");
        assertFalse(confirm.isClickable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_overstep).getVisibility());
        money.setText("50");
        assertTrue(confirm.isClickable());
        confirm.performClick();
        assertFalse(confirm.isClickable());
        waitUntil(activity::isFinishing);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        assertEquals("218.50", backend.table("funds_accounts").getJSONObject("1001").getString("balance"));

        balance.findViewById(R.id.ll_withdraw_history).performClick();
        WithdrawHistoryActivity history = Robolectric.buildActivity(WithdrawHistoryActivity.class,
                shadowOf(balance).getNextStartedActivity()).setup().get();
        RecyclerView list = history.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("￥50", DepositTest.row(list, 0, R.id.tv_money));
        assertEquals("等待提现", DepositTest.row(list, 0, R.id.tv_status));
        assertEquals("提现成功", DepositTest.row(list, 1, R.id.tv_status));
        scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
    }
}
