package com.evsatro.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.evsatro.campus.activities.CollectMerchantActivity;
import com.jiuyi.distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectMerchantActivityTest extends CampusTest {

    @Test
    public void togglesFavouriteMerchantsAndSavesThem() {
        login("1001");
        CollectMerchantActivity activity = Robolectric.buildActivity(CollectMerchantActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> grid.getChildCount() == 3);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("[\"m1\"]", backend.table("campus_marks").getJSONArray("1001").toJSONString());
    }
}
