package com.evsatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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
        JSONObject notices = backend.table("notices");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        list.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        Notification notification = opened.getParcelableExtra("notification");
        assertEquals("n1", notification.getNotice_id());
        waitUntil(() -> "1".equals(notices.getJSONObject("n1").getString("status")));
        NotificationContentActivity content = Robolectric.buildActivity(NotificationContentActivity.class, opened).setup().get();
        assertEquals("今晚有雨，注意安全", ((TextView) content.findViewById(R.id.tv_content)).getText().toString());

        // both are read now: deleting the read ones leaves the empty view
        activity.findViewById(R.id.tv_delete_read).performClick();
        waitUntil(() -> activity.findViewById(R.id.ll_no_notification).getVisibility() == View.VISIBLE);
        assertFalse(notices.containsKey("n2"));
    }
}
