package com.evsatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.evsatro.AppTest;
import com.evsatro.normalMode.activities.SearchAddressActivity;
import com.jiuyi.distributor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest extends AppTest {

    @Test
    public void editsAndSavesTheProfile() throws IOException {
        JSONObject courier = login("1001");
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        Spinner county = activity.findViewById(R.id.spinner_county);
        // the spinners are filled and preselected on timers
        waitUntil(() -> county.getCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("洪山区", county.getSelectedItem());

        EditText name = activity.findViewById(R.id.et_nick_name);
        name.setText("");
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.log.toString().contains("updateCourier"));

        name.setText("张小三");
        activity.findViewById(R.id.tv_sex).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        county.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.tv_common_address).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        SearchAddressActivity searchActivity = Robolectric.buildActivity(SearchAddressActivity.class, search).setup().get();
        ((EditText) searchActivity.findViewById(R.id.et_search)).setText("华中科技");
        ListView places = searchActivity.findViewById(R.id.list_view);
        waitUntil(() -> places.getCount() == 1);
        places.performItemClick(null, 0, 0);
        assertEquals("湖北省武汉市洪山区珞喻路1037号", ((TextView) activity.findViewById(R.id.tv_common_address)).getText().toString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.iv_avatar).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp.jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ImageView avatar = activity.findViewById(R.id.iv_avatar);
        waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);

        activity.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> "张小三".equals(courier.getString("user_name")));
        assertEquals("2", courier.getString("sex"));
        assertEquals("武昌区", courier.getString("area_name"));
        assertEquals("华中科技大学", courier.getString("tag"));
        assertEquals("/uploads/1.jpg", courier.getString("photo"));

        login("1001");
        ImageView shown = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get().findViewById(R.id.iv_avatar);
        waitUntil(() -> shown.getDrawable() instanceof GlideDrawable);
        assertTrue(backend.log.contains("GET /uploads/1.jpg"));
    }

    @Test
    public void backIsBlockedUntilTheAddressIsSet() {
        backend.table("couriers").getJSONObject("1002").put("address", "");
        login("1002");
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请完善资料", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void savingWithoutAnAddressAsksToFillInEverything() {
        backend.table("couriers").getJSONObject("1002").remove("address");
        login("1002");
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        Spinner county = activity.findViewById(R.id.spinner_county);
        waitUntil(() -> "武昌区".equals(county.getSelectedItem()));
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.log.toString().contains("updateCourier"));
    }
}
