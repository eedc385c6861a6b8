package com.evsatro.campus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evsatro.campus.activities.CampusMainActivity;
import com.evsatro.campus.activities.MerchantActivity;
import com.evsatro.campus.activities.StationActivity;
import com.evsatro.campus.fragments.ReceivedFragment;
import com.evsatro.campus.fragments.ReceivingFragment;
import com.evsatro.campus.fragments.StationFragment;
import com.evsatro.campus.model.CampusMerchant;
import com.evsatro.campus.model.Station;
import com.jiuyi.distributor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CampusMainActivityTest extends CampusTest {

    private CampusMainActivity activity;

    @Before
    public void open() {
        login("1001");
        activity = Robolectric.buildActivity(CampusMainActivity.class).setup().get();
    }

    @Test
    public void listsMerchantsWithWaitingOrdersFavouritesFirstAndOpensOne() {
        View page = page(activity, ReceivingFragment.class, 3);
        assertEquals("面馆", ((TextView) row(page, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("3", ((TextView) row(page, 1).findViewById(R.id.tv_num)).getText().toString());
        row(page, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MerchantActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("m1", ((CampusMerchant) next.getParcelableExtra("campusMerchant")).getMerchant_id());
    }

    @Test
    public void deliversCollectedOrdersToAStationOrTheCustomer() {
        ((ViewPager) page(activity, ReceivingFragment.class, 3).getRootView().findViewById(R.id.pager)).setCurrentItem(1);
        send(0);
        waitUntil(() -> "2".equals(status("c4")));
        send(1);
        waitUntil(() -> "4".equals(status("c5")));
    }

    /** Ticks the first collected order and sends it to the target picked in the dialog. */
    private void send(int target) {
        View page = page(activity, ReceivedFragment.class, 2 - target);
        row(page, 0).findViewById(R.id.rl_select).performClick();
        page.findViewById(R.id.btn_confirm).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, target, target);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsStationCountsAndOpensAStation() {
        activity.findViewById(R.id.tv_top2).performClick();
        View row = row(page(activity, StationFragment.class, 2), 0);
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_wait)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_get)).getText().toString());
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s1", ((Station) next.getSerializableExtra("station")).getStation_id());
    }
}
