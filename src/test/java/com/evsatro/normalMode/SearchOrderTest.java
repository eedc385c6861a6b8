package com.evsatro.normalMode;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evsatro.AppTest;
import com.evsatro.normalMode.activities.SearchOrderActivity;
import com.jiuyi.distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching the courier's orders being delivered. */
@RunWith(RobolectricTestRunner.class)
public class SearchOrderTest extends AppTest {

    @Test
    public void findsOnlyDeliveringOrdersThatMatch() {
        login("1001");
        SearchOrderActivity search = Robolectric.buildActivity(SearchOrderActivity.class).setup().get();
        TextView input = search.findViewById(R.id.et_search);
        RecyclerView list = search.findViewById(R.id.recycler_view);

        input.setText("徐东");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> list.getChildCount() > 1);
        assertEquals("徐东大街88号", ((TextView) list.getChildAt(0).findViewById(R.id.tv_customer_address)).getText().toString());

        input.setText("街道口");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> search.findViewById(R.id.ll_no_order).isShown());
    }
}
