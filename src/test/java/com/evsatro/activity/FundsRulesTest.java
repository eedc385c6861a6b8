package com.evsatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.AppTest;
import com.jiuyi.distributor.R;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class FundsRulesTest extends AppTest {

    private static Intent withType(Class<?> screen, String courierWithdrawType) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("courier_withdraw_type", courierWithdrawType).putExtra("withdraw_type", "1");
    }

    @Test
    public void amountsUnderTheMinimumAreRefusedAndTheStandInChecksTheBalanceAgain() {
        login("1001");
        ApplyWithdrawActivity activity = Robolectric.buildActivity(ApplyWithdrawActivity.class,
                withType(ApplyWithdrawActivity.class, "1")).setup().get();
        waitUntil(() -> WithdrawTest.text(activity, R.id.tv_start_money).equals("起提金额￥10"));
        EditText money = activity.findViewById(R.id.et_withdraw);
        View confirm = activity.findViewById(R.id.btn_confirm);
        for (String amount : new String[]{"9.99", "0", ""}) {
            money.setText(amount);
            assertFalse(amount, confirm.isClickable());
            assertEquals(View.GONE, activity.findViewById(R.id.tv_overstep).getVisibility());
        }
        JSONObject account = backend.table("funds_accounts").getJSONObject("1001");
        account.put("balance", "20.00");
        money.setText("50");
        confirm.performClick();
        waitUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("20.00", account.getString("balance"));
        assertEquals(11, backend.table("withdrawals").getJSONArray("1001").size());
    }

    @Test
    public void withoutAReceivingAccountTheCourierIsSentToSetOne() {
        login("1002");
        ApplyWithdrawActivity activity = Robolectric.buildActivity(ApplyWithdrawActivity.class,
                withType(ApplyWithdrawActivity.class, "2")).setup().get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先设置收款账户", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WithdrawSettingActivity.class.getName(), next.getComponent().getClassName());

        WithdrawSettingActivity setting = Robolectric.buildActivity(WithdrawSettingActivity.class, next).setup().get();
        ((EditText) setting.findViewById(R.id.et_name)).setText("李四");
        ((EditText) setting.findViewById(R.id.et_account)).setText("lisi@alipay.example");
        setting.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "请将信息填写完整".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(backend.log.contains("POST /courier/accountConfig/setConfig"));
    }

    @Test
    public void automaticPayoutWithoutBindingOffersTheBindingLink() {
        login("1001");
        backend.table("funds_accounts").getJSONObject("1001").put("withdraw_type", "2");
        backend.table("funds_accounts").getJSONObject("1001").put("configs", new JSONObject());
        AccountBalanceActivity activity = WithdrawTest.balance();
        assertEquals("未绑定", WithdrawTest.text(activity, R.id.tv_setting_status));
        activity.findViewById(R.id.btn_withdraw).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://s.courier-platform.example/#/BindLogin", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aFailedPageCanBeLoadedAgain() {
        login("1001");
        FundsDetailsActivity activity = Robolectric.buildActivity(FundsDetailsActivity.class,
                withType(FundsDetailsActivity.class, "1")).setup().get();
        StickyListHeadersListView list = activity.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        backend.on("/courier/account/getCapitalList", r -> Backend.fail(500, "服务繁忙"));
        FundsDetailsActivityTest.scrollToEnd(list);
        waitUntil(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
        backend.reset();
        login("1001");
        FundsDetailsActivityTest.scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getCount() == 12);
    }

    @Test
    public void emptyAndSwitchedOffListsSayWhy() {
        login("1002");
        WithdrawHistoryActivity history = Robolectric.buildActivity(WithdrawHistoryActivity.class,
                withType(WithdrawHistoryActivity.class, "2")).setup().get();
        waitUntil(() -> WithdrawTest.text(history, R.id.tv_no_balance).equals("没有记录"));
        DepositRecordActivity records = Robolectric.buildActivity(DepositRecordActivity.class).setup().get();
        waitUntil(() -> records.findViewById(R.id.ll_no_record).getVisibility() == View.VISIBLE);
        DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class).setup().get();
        waitUntil(() -> WithdrawTest.text(deposit, R.id.tv_tips).equals("无需缴纳保证金"));
        assertEquals(View.GONE, deposit.findViewById(R.id.btn_pay).getVisibility());

        backend.log.clear();
        FundsDetailsActivity funds = Robolectric.buildActivity(FundsDetailsActivity.class,
                withType(FundsDetailsActivity.class, "")).setup().get();
        assertEquals("团队未开启配送员自主提现功能\n暂无资金记录", WithdrawTest.text(funds, R.id.tv_no_balance));
        assertTrue(backend.log.isEmpty());
    }
}
