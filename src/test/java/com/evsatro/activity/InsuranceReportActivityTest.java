package com.evsatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.DevicePosition;
import com.evsatro.AppTest;
import com.evsatro.application.RunFastApplication;
import com.jiuyi.distributor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;
import cn.finalteam.galleryfinal.PhotoPickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InsuranceReportActivityTest extends AppTest {

    @Test
    public void reportsAClaimThatShowsInTheRecords() throws Exception {
        login("1001");
        InsuranceReportActivity activity = Robolectric.buildActivity(InsuranceReportActivity.class).setup().get();
        assertEquals("张三", text(activity, R.id.tv_name));
        assertEquals("420101199001011234", text(activity, R.id.tv_card_id));
        assertEquals("13800000001", text(activity, R.id.tv_tel));
        View submit = activity.findViewById(R.id.btn_submit);
        assertFalse(submit.isClickable());

        activity.findViewById(R.id.tv_address_name).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        InsuranceMapActivity map = Robolectric.buildActivity(InsuranceMapActivity.class, pick).setup().get();
        ((TextView) map.findViewById(R.id.et_search)).setText("光谷");
        RecyclerView list = map.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        settle();
        list.getChildAt(0).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() > 2);
        map.findViewById(R.id.btn_confirm).performClick();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertEquals("光谷广场", text(activity, R.id.tv_address_name));
        assertEquals("湖北省武汉市洪山区珞喻路1号", text(activity, R.id.et_address_detail));

        activity.findViewById(R.id.tv_time).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(submit.isClickable());

        addPhoto(activity);
        waitUntil(submit::isClickable);
        submit.performClick();
        waitUntil(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        JSONObject claim = backend.table("insurance_claims").getJSONArray("1001").getJSONObject(0);
        assertEquals("光谷广场", claim.getString("accident_address"));
        assertEquals(text(activity, R.id.tv_time), claim.getString("apply_time"));
        assertEquals(1, claim.getJSONArray("scene_photos").size());
        InsuranceReportRecordActivity records = Robolectric.buildActivity(InsuranceReportRecordActivity.class).setup().get();
        RecyclerView rows = records.findViewById(R.id.recycler_view);
        waitUntil(() -> rows.getAdapter().getItemCount() > 1);
        settle();
        assertEquals("湖北省武汉市洪山区珞喻路1号", text(rows.getChildAt(0), R.id.tv_detail_address));
    }

    @Test
    public void aRemovedPhotoOrARefusalKeepsTheClaim() throws Exception {
        login("1001");
        backend.on("/courier/insuer/declareInsure", r -> Backend.fail(201, "保单已过期"));
        InsuranceReportActivity activity = Robolectric.buildActivity(InsuranceReportActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.tv_address_name)).setText("光谷广场");
        ((TextView) activity.findViewById(R.id.et_address_detail)).setText("珞喻路1号");
        ((TextView) activity.findViewById(R.id.tv_time)).setText("2026-12-01 10:00");
        View submit = activity.findViewById(R.id.btn_submit);
        addPhoto(activity);
        waitUntil(submit::isClickable);

        GridView pics = activity.findViewById(R.id.gv_pic);
        pics.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        assertFalse(submit.isClickable());
        addPhoto(activity);
        waitUntil(submit::isClickable);
        submit.performClick();
        waitUntil(() -> "保单已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertTrue(backend.table("insurance_claims").getJSONArray("1001").size() == 6);
    }

    @Test
    public void mapListsNearbyPlacesAndSaysWhenNothingMatches() {
        login("1001");
        RunFastApplication.mUser.setCity_name("市辖区");
        InsuranceReportActivity activity = Robolectric.buildActivity(InsuranceReportActivity.class).setup().get();
        activity.findViewById(R.id.tv_address_name).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("湖北省", pick.getStringExtra("city"));

        DevicePosition.set(30.5057, 114.3985);
        InsuranceMapActivity map = Robolectric.buildActivity(InsuranceMapActivity.class, pick.putExtra("city", "武汉市")).setup().get();
        RecyclerView list = map.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        settle();
        assertEquals("光谷广场", text(list.getChildAt(0), R.id.tv_name));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_check).getVisibility());
        ((TextView) map.findViewById(R.id.et_search)).setText("不存在的地方");
        waitUntil(() -> map.findViewById(R.id.ll_no_address).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, map.findViewById(R.id.btn_confirm).getVisibility());
        map.findViewById(R.id.tv_cancel).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.ll_no_address).getVisibility());
    }

    /** Taps the add tile, picks "from album" and hands the picker one photo. */
    private static void addPhoto(InsuranceReportActivity activity) throws Exception {
        GridView pics = activity.findViewById(R.id.gv_pic);
        pics.getChildAt(pics.getChildCount() - 1).findViewById(R.id.iv_pic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class, start).setup().get();
        File photo = File.createTempFile("scene", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent ask = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Lets the frames and animations due in the next second run. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
