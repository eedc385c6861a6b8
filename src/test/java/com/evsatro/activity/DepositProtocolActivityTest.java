package com.evsatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evsatro.AppTest;
import com.jiuyi.distributor.R;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DepositProtocolActivityTest extends AppTest {

    @Test
    public void loadsTheProtocolText() {
        DepositProtocolActivity activity = Robolectric.buildActivity(DepositProtocolActivity.class).setup().get();
        TextView content = activity.findViewById(R.id.tv_content);
        waitUntil(() -> content.getText().length() > 0);
        assertEquals(backend.table("deposit").getJSONObject("desc").getString("deposit_desc"), content.getText().toString());
        assertEquals("保证金协议", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void showsTheFailureMessage() {
        backend.on("/courier/deposit/getDepositDesc", r -> Backend.fail(500, "协议暂不可用"));
        DepositProtocolActivity activity = Robolectric.buildActivity(DepositProtocolActivity.class).setup().get();
        waitUntil(() -> "协议暂不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((TextView) activity.findViewById(R.id.tv_content)).getText().length() == 0);
    }
}
