package com.evsatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.model.RewardPunishLog;
import com.jiuyi.distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.LevelsApi;
import cn.finalteam.galleryfinal.PhotoPickActivity;

@RunWith(RobolectricTestRunner.class)
public class AppealPunishActivityTest extends LevelsTest {

    @Test
    public void appealsAPunishmentWithReasonAndPhoto() throws Exception {
        login("1001");
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), RewardPunishDetailActivity.class)
                .putExtra("log_id", "502");
        RewardPunishDetailActivity detail = Robolectric.buildActivity(RewardPunishDetailActivity.class, detailIntent).setup().get();
        waitUntil(() -> detail.findViewById(R.id.btn_appeal).isShown());
        detail.findViewById(R.id.btn_appeal).performClick();
        AppealPunishActivity appeal = next(detail, AppealPunishActivity.class);
        assertEquals("惩罚原因：订单送达超时15分钟", ((TextView) appeal.findViewById(R.id.tv_desc)).getText().toString());
        assertFalse(appeal.findViewById(R.id.btn_submit).isClickable());

        GridView pics = appeal.findViewById(R.id.gv_pic);
        pics.getAdapter().getView(0, null, pics).findViewById(R.id.iv_pic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        File photo = new File(appeal.getCacheDir(), "receipt.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhotoPickActivity pick = next(appeal, PhotoPickActivity.class);
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        waitUntil(() -> pics.getAdapter().getCount() == 2);

        EditText reason = appeal.findViewById(R.id.et_reason);
        reason.append("顾客改了地址");
        assertEquals("6/150", ((TextView) appeal.findViewById(R.id.tv_word_count)).getText().toString());
        appeal.findViewById(R.id.btn_submit).performClick();
        waitUntil(appeal::isFinishing);
        assertTrue(detail.isFinishing());
        JSONObject stored = backend.table("rp_appeals").getJSONObject("502");
        assertEquals("2", stored.getString("state"));
        assertTrue(stored.getString("backup_img").startsWith("/uploads/"));

        MyAppealActivity mine = Robolectric.buildActivity(MyAppealActivity.class).setup().get();
        RecyclerView pending = mine.findViewById(R.id.recycler_view);
        waitUntil(() -> pending.getAdapter().getItemCount() == 2);
        item(pending, 0).performClick();
        AppealDetailActivity shown = next(mine, AppealDetailActivity.class);
        TextView status = shown.findViewById(R.id.tv_status);
        waitUntil(() -> status.getText().length() > 0);
        assertEquals("待处理", status.getText().toString());
        assertEquals("顾客改了地址", ((TextView) shown.findViewById(R.id.tv_backup)).getText().toString());
        assertEquals(1, ((GridView) shown.findViewById(R.id.gv_pic)).getAdapter().getCount());
    }

    @Test
    public void submitFollowsTheReasonAndTheStandInsAnswer() {
        login("1001");
        RewardPunishLog log = new RewardPunishLog();
        log.setLog_id("504");
        log.setDesc("用户一星差评");
        log.setComment("送餐太慢");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppealPunishActivity.class).putExtra("log", log);
        AppealPunishActivity appeal = Robolectric.buildActivity(AppealPunishActivity.class, intent).setup().get();
        assertEquals("差评理由：送餐太慢", ((TextView) appeal.findViewById(R.id.tv_comment)).getText().toString());
        EditText reason = appeal.findViewById(R.id.et_reason);
        reason.append("误评");
        assertTrue(appeal.findViewById(R.id.btn_submit).isClickable());
        reason.getText().clear();
        assertFalse(appeal.findViewById(R.id.btn_submit).isClickable());

        backend.table("rp_logs").getJSONObject("504").put("can_appeal", "0");
        reason.append("顾客误评");
        appeal.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "该记录不能申述".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(appeal.isFinishing());
    }

    @Test
    public void decidedAppealsShowTheirOutcome() {
        login("1001");
        backend.table("rp_appeals").put("504", JSON.parseObject("{\"state\":\"2\",\"appeal_time\":\"2026-12-01 10:00:00\","
                + "\"audit_time\":\"\",\"refuse_reason\":\"\",\"backup\":\"顾客误评\",\"backup_img\":\"\",\"notice\":0}"));
        LevelsApi.decide(backend, "504", true, "");
        RewardPunishCenterActivity center = Robolectric.buildActivity(RewardPunishCenterActivity.class).setup().get();
        TextView punish = center.findViewById(R.id.tv_punish);
        waitUntil(() -> punish.getText().length() > 0);
        assertEquals("-7.00", punish.getText().toString());
        assertEquals(View.VISIBLE, center.findViewById(R.id.view_done_notice).getVisibility());
        center.findViewById(R.id.ll_appeal_done).performClick();
        MyAppealActivity mine = next(center, MyAppealActivity.class);
        Fragment passed = mine.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        RecyclerView list = passed.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("差评", ((TextView) item(list, 0).findViewById(R.id.tv_category_desc)).getText().toString());
        assertEquals(0, backend.table("rp_appeals").getJSONObject("504").getIntValue("notice"));

        Intent refused = new Intent(RuntimeEnvironment.getApplication(), AppealDetailActivity.class).putExtra("log_id", "505");
        AppealDetailActivity detail = Robolectric.buildActivity(AppealDetailActivity.class, refused).setup().get();
        TextView status = detail.findViewById(R.id.tv_status);
        waitUntil(() -> status.getText().length() > 0);
        assertEquals("已拒绝 转单记录属实", status.getText() + " " + ((TextView) detail.findViewById(R.id.tv_information)).getText());
    }
}
