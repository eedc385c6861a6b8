package com.evsatro.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evsatro.AppTest;
import com.evsatro.campus.activities.OrderDetailActivity;
import com.evsatro.campus.fragments.OrderInfoFragment;
import com.jiuyi.distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest extends AppTest {

    @Test
    public void showsTheOrderAndItsRouteAndFlagsItAbnormal() {
        login("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_id", "c6");
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TextView address = activity.findViewById(R.id.tv_customer_address);
        waitUntil(() -> "东区8栋".equals(address.getText().toString()));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildCount() == 1);

        activity.findViewById(R.id.btn_exception).performClick();
        Fragment info = info(activity);
        waitUntil(() -> info.getChildFragmentManager().findFragmentByTag("ExceptionDialog") != null);
        DialogFragment dialog = (DialogFragment) info.getChildFragmentManager().findFragmentByTag("ExceptionDialog");
        dialog.getView().findViewById(R.id.tv_button_2).performClick();
        dialog.getView().findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> "解除异常标记".equals(((TextView) activity.findViewById(R.id.btn_exception)).getText().toString()));
        assertEquals("货物被损坏", backend.table("campus_orders").getJSONObject("c6").getString("abnormal_desc"));
    }

    @Test
    public void ignoresTapsOnAnOrderThatFailedToLoad() {
        login("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_id", "c404");
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        waitUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.tv_customer_tel).performClick();
        activity.findViewById(R.id.btn_exception).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(info(activity).getChildFragmentManager().findFragmentByTag("ExceptionDialog"));
    }

    private static Fragment info(OrderDetailActivity activity) {
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OrderInfoFragment).findFirst().get();
    }
}
