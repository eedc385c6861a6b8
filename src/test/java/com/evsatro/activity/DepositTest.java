package com.evsatro.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evsatro.AppTest;
import com.jiuyi.distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DepositTest extends AppTest {

    /** The text of a view in row position of a RecyclerView, bound afresh. */
    static String row(RecyclerView list, int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheDepositRecords() {
        login("1001");
        DepositRecordActivity activity = Robolectric.buildActivity(DepositRecordActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("-200", row(list, 0, R.id.tv_money));
        assertEquals("缴纳保证金", row(list, 1, R.id.tv_type_desc));
        assertEquals("+200", row(list, 1, R.id.tv_money));
    }
}
