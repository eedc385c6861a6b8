package com.evsatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.aliyun.sls.android.sdk.LOGClient;
import com.evsatro.AppTest;
import com.evsatro.model.LogEvent;
import com.jiuyi.distributor.R;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushSettingActivityTest extends AppTest {

    @Test
    public void reconnectsAndUploadsThePushLog() {
        Context app = RuntimeEnvironment.getApplication();
        login("1001");
        PushSettingActivity activity = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        TextView state = activity.findViewById(R.id.tv_connection_state);
        waitUntil(() -> "连接失败".equals(state.getText().toString()));

        JPushInterface.init(app);
        activity.findViewById(R.id.btn_reconnect).performClick();
        waitUntil(() -> "连接成功".equals(state.getText().toString()));
        assertEquals(new HashSet<>(Arrays.asList("courier_1001", "team_11")), JPushInterface.getAllTags(app, 0));

        // the reconnect logged its subscription
        int stored = LitePal.count(LogEvent.class);
        assertTrue(stored > 0);
        LOGClient.received.clear();
        activity.findViewById(R.id.btn_upload_logs).performClick();
        waitUntil(() -> LitePal.count(LogEvent.class) == 0);
        assertEquals(stored, LOGClient.received.get(0).logGroup.getLogs().size());
    }
}
