package com.evsatro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evsatro.AppTest;
import com.evsatro.model.Notification;
import com.jiuyi.distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest extends AppTest {

    @Test
    public void listsOpensMarksReadAndDeletesRead() {
        login("1001");
        JSONArray notices = backend.table("notices").getJSONArray("1001");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        Notification notification = opened.getParcelableExtra("notification");
        assertEquals("排班调整", notification.getTitle());
        waitUntil(() -> "1".equals(notices.getJSONObject(0).getString("status")));

        NotificationContentActivity content = Robolectric.buildActivity(NotificationContentActivity.class, opened).setup().get();
        assertEquals("本周六起早班提前到8点。", ((TextView) content.findViewById(R.id.tv_content)).getText().toString());

        activity.findViewById(R.id.tv_delete_read).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("3", notices.getJSONObject(0).getString("notice_id"));
    }
}
