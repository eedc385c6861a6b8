package com.evsatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.AppTest;
import com.jiuyi.distributor.R;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileInfoActivityTest extends AppTest {

    @Test
    public void savesTextAndPictureFields() throws IOException {
        login("1001");
        FileInfoActivity activity = Robolectric.buildActivity(FileInfoActivity.class).setup().get();
        LinearLayout content = activity.findViewById(R.id.ll_content);
        waitUntil(() -> content.getChildCount() == 3);
        ((EditText) content.getChildAt(0).findViewById(R.id.et_value)).setText("13900000009");
        content.getChildAt(2).performClick();
        assertEquals("请先将信息填写完整才能保存", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(backend.log.toString().contains("insertCourierFile"));

        content.getChildAt(1).findViewById(R.id.ll_add_pic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        VerifiedActivityTest.pickPhoto();
        waitUntil(() -> backend.db.containsKey("uploads"));
        waitUntil(() -> content.getChildAt(1).findViewById(R.id.iv_pic).isShown());
        content.getChildAt(2).performClick();
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray fields = backend.table("courier_files").getJSONObject("1001").getJSONArray("list");
        assertEquals("/uploads/1.jpg", fields.getJSONObject(1).getString("field_value"));
        assertEquals("13900000009", fields.getJSONObject(0).getString("field_value"));
    }

    @Test
    public void certifiedArchiveCannotBeChanged() {
        login("1001");
        JSONObject file = backend.table("courier_files").getJSONObject("1001");
        file.put("attestation", "2");
        FileInfoActivity activity = Robolectric.buildActivity(FileInfoActivity.class).setup().get();
        LinearLayout content = activity.findViewById(R.id.ll_content);
        waitUntil(() -> content.getChildCount() == 3);
        assertFalse(content.getChildAt(0).findViewById(R.id.et_value).isFocusable());
        content.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已认证，无法修改", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.log.toString().contains("insertCourierFile"));
    }
}
