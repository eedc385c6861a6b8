package com.evsatro.campus;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.campus.activities.MerchantActivity;
import com.evsatro.campus.model.CampusMerchant;
import com.jiuyi.distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MerchantActivityTest extends CampusTest {

    @Test
    public void marksAStationThenCollectsSinglyAndAllButTheAbnormalOrder() {
        MerchantActivity activity = open();
        DialogFragment dialog = markStation(activity);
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

    @Test
    public void marksNoKepForAStationWithoutKeps() {
        backend.table("campus_stations").put("s3", new JSONObject(true).fluentPut("station_id", "s3")
                .fluentPut("station_name", "北区驿站").fluentPut("team_id", "11").fluentPut("keps", new JSONArray()));
        DialogFragment dialog = markStation(open());
        ((ViewGroup) dialog.getView().findViewById(R.id.fl_station)).getChildAt(2).performClick();
        dialog.getView().findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("", backend.table("campus_orders").getJSONObject("c2").getString("kep_id"));
    }

    private static MerchantActivity open() {
        login("1001");
        CampusMerchant merchant = new CampusMerchant();
        merchant.setMerchant_id("m1");
        merchant.setMerchant_name("一食堂");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantActivity.class).putExtra("campusMerchant", merchant);
        return Robolectric.buildActivity(MerchantActivity.class, intent).setup().get();
    }

    /** The station dialog for order c2, once it shows the first station's keps. */
    private static DialogFragment markStation(MerchantActivity activity) {
        row(page(activity, 3), 1).findViewById(R.id.btn_mark_station).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("MarkStationDialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MarkStationDialog");
        waitUntil(() -> ((ViewGroup) dialog.getView().findViewById(R.id.fl_kep)).getChildCount() == 2);
        return dialog;
    }

    private static View page(MerchantActivity activity, int n) {
        View page = activity.findViewById(android.R.id.content);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitUntil(() -> shows(list, n));
        return page;
    }
}
