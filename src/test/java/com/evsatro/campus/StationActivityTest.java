package com.evsatro.campus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsatro.campus.activities.StationActivity;
import com.evsatro.campus.fragments.CustomerTakeFragment;
import com.evsatro.campus.fragments.TakedFragment;
import com.evsatro.campus.fragments.WaitTakeFragment;
import com.evsatro.campus.model.Station;
import com.jiuyi.distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StationActivityTest extends CampusTest {

    private StationActivity activity;

    private StationActivity open(int page) {
        login("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationActivity.class)
                .putExtra("station", new Station("s1", "东区驿站"));
        activity = Robolectric.buildActivity(StationActivity.class, intent).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page);
        return activity;
    }

    private View item(Class<? extends Fragment> page, int n, int id) {
        return row(page(activity, page, n), 0).findViewById(id);
    }

    @Test
    public void takesWaitingOrdersSinglyAndInABatch() {
        open(0);
        item(WaitTakeFragment.class, 2, R.id.btn_take).performClick();
        waitUntil(() -> "3".equals(status("c6")));
        View page = page(activity, WaitTakeFragment.class, 1);
        activity.findViewById(R.id.btn_edit).performClick();
        page.findViewById(R.id.ll_select_all).performClick();
        page.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> "3".equals(status("c7")));
    }

    @Test
    public void filtersByKepAndShowsTheRefusalOfAnOrderTakenMeanwhile() {
        open(0);
        ((ViewGroup) page(activity, WaitTakeFragment.class, 2).findViewById(R.id.flow_layout)).getChildAt(2).performClick();
        View take = item(WaitTakeFragment.class, 1, R.id.btn_take);
        backend.table("campus_orders").getJSONObject("c7").put("status", "3");
        take.performClick();
        waitUntil(() -> "没有可处理的订单".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deliversTakenOrdersButNotAbnormalOnes() {
        open(1);
        View page = page(activity, TakedFragment.class, 2);
        activity.findViewById(R.id.btn_edit).performClick();
        page.findViewById(R.id.ll_select_all).performClick();
        page.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> "4".equals(status("c8")));
        assertEquals("3", status("c10"));
    }

    @Test
    public void marksACustomerNotified() {
        open(2);
        item(CustomerTakeFragment.class, 1, R.id.btn_contact).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        waitUntil(() -> "1".equals(backend.table("campus_orders").getJSONObject("c9").getString("notify_status")));
        waitUntil(() -> "通知成功".equals(((TextView) item(CustomerTakeFragment.class, 1, R.id.tv_status)).getText().toString()));
    }

    @Test
    public void callsTheFirstNumberOfANotifiedCustomer() {
        backend.table("campus_orders").getJSONObject("c9").put("notify_status", "1");
        open(2);
        item(CustomerTakeFragment.class, 1, R.id.btn_contact).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertEquals("tel:13900000009", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
