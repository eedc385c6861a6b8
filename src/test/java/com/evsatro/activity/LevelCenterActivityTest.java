package com.evsatro.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evsatro.AppTest;
import com.jiuyi.distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelCenterActivityTest extends AppTest {

    @Test
    public void showsLeaderboardsAndRecords() {
        login("1001");
        long t0 = System.currentTimeMillis();
        LevelLeaderboardActivity board = Robolectric.buildActivity(LevelLeaderboardActivity.class).setup().get();
        System.err.println("SETUP " + (System.currentTimeMillis() - t0));
        for (int i = 0; i < 5; i++) { long t1 = System.currentTimeMillis(); org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); System.err.println("IDLE " + (System.currentTimeMillis() - t1)); }
        TextView top1 = board.findViewById(R.id.tv_top1_name);
        try { waitUntil(() -> top1.getText().length() > 0); } finally { System.err.println("LOG " + backend.log + " v=" + ((TextView) board.findViewById(R.id.tv_top1_value)).getText() + " t=" + top1.getText() + "|" + ((TextView) board.findViewById(R.id.tv_top1_name)).getText() + (top1 == board.findViewById(R.id.tv_top1_name))); }
        assertEquals("王五", top1.getText().toString());
        ViewPager pager = board.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        LevelRecordActivity records = Robolectric.buildActivity(LevelRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
