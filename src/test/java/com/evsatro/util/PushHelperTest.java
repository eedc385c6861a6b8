package com.evsatro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.evsatro.AppTest;
import com.evsatro.model.LogEvent;

import io.selrerix.android.manager.SelreRixManager;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushHelperTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void subscribesTheCouriersTopicsAndLogoutClearsThem() {
        login("1001");
        SharedPreferenceUtil.putString("topics", "");
        PushHelper.INSTANCE.setTags();
        waitUntil(() -> !SharedPreferenceUtil.getString("topics").isEmpty());
        TreeSet<String> topics = new TreeSet<>(Arrays.asList("courier_1001", "team_11"));
        assertEquals(topics, new TreeSet<>(JPushInterface.getAllTags(app, 0)));
        assertEquals(topics, SelreRixManager.topics(app));
        assertEquals(topics, PushServiceFactory.getCloudPushService().tags());
        assertEquals("YunBa订阅成功", LitePal.findAll(LogEvent.class).get(0).getEvent());

        PushHelper.INSTANCE.cleanTags();
        PushHelper.INSTANCE.aliyunUnbindTag();
        assertTrue(JPushInterface.getAllTags(app, 0).isEmpty());
        assertTrue(PushServiceFactory.getCloudPushService().tags().isEmpty());
    }
}
