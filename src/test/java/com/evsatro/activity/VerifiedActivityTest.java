package com.evsatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.AppTest;
import com.jiuyi.distributor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;


import cn.finalteam.galleryfinal.PhotoPickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifiedActivityTest extends AppTest {

    @Test
    public void submitsThenReadOnlyOnceVerified() throws IOException {
        login("1001");
        VerifiedActivity activity = Robolectric.buildActivity(VerifiedActivity.class).setup().get();
        waitUntil(() -> backend.table("auth_info").containsKey("1001"));
        ((EditText) activity.findViewById(R.id.et_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_id)).setText("42010119900101123X");
        activity.findViewById(R.id.tv_start_time).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        activity.findViewById(R.id.tv_expire_time).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        int[] photos = {R.id.iv_card_front, R.id.iv_card_back, R.id.iv_card_and_person};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(photos[i]).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            pickPhoto();
            int uploads = i + 1;
            waitUntil(() -> backend.db.containsKey("uploads") && backend.table("uploads").size() == uploads);
        }
        waitUntil(() -> !activity.isFinishing() && activity.findViewById(R.id.btn_submit).hasOnClickListeners());
        activity.findViewById(R.id.btn_submit).performClick();
        JSONObject auth = backend.table("auth_info").getJSONObject("1001");
        waitUntil(activity::isFinishing);
        assertEquals("42010119900101123X", auth.getString("id_card"));
        assertEquals("0", auth.getString("expire_time"));
        assertEquals("/uploads/3.jpg", auth.getString("id_card_hand"));

        auth.put("status", 1);
        VerifiedActivity again = Robolectric.buildActivity(VerifiedActivity.class).setup().get();
        TextView title = again.findViewById(R.id.tv_title);
        waitUntil(() -> "提交成功".equals(title.getText().toString()));
        assertEquals(View.GONE, again.findViewById(R.id.btn_submit).getVisibility());
        assertFalse(again.findViewById(R.id.et_name).isFocusable());
    }

    @Test
    public void anEmptyUploadAnswerIsReportedAsAFailedUpload() throws IOException {
        login("1001");
        backend.on("/uploadForKindeditor.php", r -> "");
        VerifiedActivity activity = Robolectric.buildActivity(VerifiedActivity.class).setup().get();
        activity.findViewById(R.id.iv_card_front).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickPhoto();
        waitUntil(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void closingTheScreenDuringAPhotoUploadDropsTheUpload() throws IOException {
        login("1001");
        CountDownLatch closed = hold("/uploadForKindeditor.php");
        ActivityController<VerifiedActivity> screen = Robolectric.buildActivity(VerifiedActivity.class).setup();
        screen.get().findViewById(R.id.iv_card_front).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickPhoto();
        waitUntil(() -> backend.log.contains("POST /uploadForKindeditor.php"));
        screen.pause().stop().destroy();
        closed.countDown();
        waitUntil(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Hands a small picture to the gallery picker the app has just opened. */
    static void pickPhoto() throws IOException {
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class, pick).setup().get();
        Intent ask = shadowOf(picker).getNextStartedActivityForResult().intent;
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
