package com.evsatro.campus;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evsatro.campus.activities.MerchantActivity;
import com.evsatro.campus.model.CampusMerchant;
import com.jiuyi.distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MerchantActivityTest extends CampusTest {

    @Test
    public void marksAStationThenCollectsSinglyAndAllButTheAbnormalOrder() {
        login("1001");
        CampusMerchant merchant = new CampusMerchant();
        merchant.setMerchant_id("m1");
        merchant.setMerchant_name("一食堂");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantActivity.class).putExtra("campusMerchant", merchant);
        MerchantActivity activity = Robolectric.buildActivity(MerchantActivity.class, intent).setup().get();

        row(page(activity, 3), 1).findViewById(R.id.btn_mark_station).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("MarkStationDialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MarkStationDialog");
        waitUntil(() -> ((ViewGroup) dialog.getView().findViewById(R.id.fl_kep)).getChildCount() == 2);
        dialog.getView().findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> "k1".equals(backend.table("campus_orders").getJSONObject("c2").getString("kep_id")));

        View page = page(activity, 3);
        waitUntil(() -> row(page, 1).findViewById(R.id.rl_select).getVisibility() == View.VISIBLE);
        row(page, 0).findViewById(R.id.rl_select).performClick();
        page.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> "1".equals(status("c1")));
        ShadowDialog.getLatestDialog().dismiss();

        page(activity, 2).findViewById(R.id.ll_select_all).performClick();
        page.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> "1".equals(status("c2")));
        assertEquals("0", status("c3"));
    }

    private static View page(MerchantActivity activity, int n) {
        View page = activity.findViewById(android.R.id.content);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitUntil(() -> shows(list, n));
        return page;
    }
}
