package com.evsatro.center;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evsatro.AppTest;
import com.evsatro.center.activity.OrderInfoActivity;
import com.jiuyi.distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoActivityTest extends AppTest {

    @Test
    public void showsTheOrderAndItsTimeline() {
        login("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class).putExtra("qr_id", "q4");
        OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
        RecyclerView timeline = info.findViewById(R.id.recycler_view);
        waitUntil(() -> timeline.getChildCount() == 1);
        assertEquals("#7", ((TextView) info.findViewById(R.id.tv_order_mark)).getText().toString());
        assertEquals("收单时间", ((TextView) info.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("张三已收单", ((TextView) timeline.getChildAt(0).findViewById(R.id.tv_info)).getText().toString());
    }

    @Test
    public void showsAnOrderWithoutHistory() {
        login("1001");
        backend.table("centre_orders").getJSONObject("4").remove("record");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class).putExtra("qr_id", "q4");
        OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
        TextView mark = info.findViewById(R.id.tv_order_mark);
        waitUntil(() -> "#7".equals(mark.getText().toString()));
        assertEquals(0, ((RecyclerView) info.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
