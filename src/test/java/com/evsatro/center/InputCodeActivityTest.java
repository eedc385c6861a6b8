package com.evsatro.center;

import static com.evsatro.center.CentreScanTest.order;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evsatro.AppTest;
import com.evsatro.center.activity.InputCodeActivity;
import com.evsatro.center.activity.ScanResultNoInfoActivity;
import com.jiuyi.distributor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Typing the identification code by hand: a label's parcel, or the orders the code finds. */
@RunWith(RobolectricTestRunner.class)
public class InputCodeActivityTest extends AppTest {

    private InputCodeActivity input;

    @Before
    public void open() {
        login("1001");
        input = Robolectric.buildActivity(InputCodeActivity.class).setup().get();
    }

    private void search(String code) {
        ((TextView) input.findViewById(R.id.et_input)).setText(code);
        input.findViewById(R.id.tv_confirm).performClick();
    }

    private TextView rowButton() {
        RecyclerView list = input.findViewById(R.id.recycler_view);
        return list.getChildCount() == 1 ? list.getChildAt(0).findViewById(R.id.button) : null;
    }

    @Test
    public void collectsThenDeliversAnOrderFoundByCode() {
        search("0003");
        waitUntil(() -> rowButton() != null);
        assertEquals("1条", ((TextView) input.findViewById(R.id.tv_result_num)).getText().toString());
        assertEquals("收单", rowButton().getText().toString());
        rowButton().performClick();
        waitUntil(() -> rowButton() != null && "送达".equals(rowButton().getText().toString()));
        assertEquals("2", order("3").getString("status"));

        rowButton().performClick();
        waitUntil(() -> "3".equals(order("3").getString("status")));
        waitUntil(() -> "未查询到该识别码的订单".equals(((TextView) input.findViewById(R.id.tv_error)).getText().toString()));
    }

    @Test
    public void aLabelCodeOpensItsParcel() {
        search("A1001");
        ScanResultNoInfoActivity parcel = next(input, ScanResultNoInfoActivity.class);
        assertEquals("18", ((TextView) parcel.findViewById(R.id.tv_suquence)).getText().toString());
        assertEquals("立即收单", ((TextView) parcel.findViewById(R.id.button)).getText().toString());
    }
}
