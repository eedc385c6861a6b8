package com.evsatro.normalMode;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evsatro.AppTest;
import com.evsatro.normalMode.activities.OrderDetailNorActivity;
import com.jiuyi.distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An order's detail with its fee details and its timeline (delivery route tab). */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailNorActivityTest extends AppTest {

    @Test
    public void showsTheOrderAndItsTimeline() {
        login("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailNorActivity.class)
                .putExtra("order_id", "5006").putExtra("status", "5");
        OrderDetailNorActivity activity = Robolectric.buildActivity(OrderDetailNorActivity.class, intent).setup().get();
        TextView tradeNo = activity.findViewById(R.id.tv_trade_no);
        waitUntil(() -> tradeNo.getText().length() > 0);
        assertEquals("配送单号：T5006", tradeNo.getText().toString());
        assertEquals("13900000006_1234", ((TextView) activity.findViewById(R.id.tv_customer_tel)).getText().toString());
        RecyclerView route = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> route.getAdapter().getItemCount() == 3);
        activity.<android.support.v4.view.ViewPager>findViewById(R.id.pager).setCurrentItem(1);
        waitUntil(() -> route.getChildCount() == 3);
        assertEquals("配送员已取货，开始配送", ((TextView) route.getChildAt(0).findViewById(R.id.tv_route)).getText().toString());
    }
}
