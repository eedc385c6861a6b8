package com.evsatro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evsatro.AppTest;
import com.jiuyi.distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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
    public void showsTheAmountDueAndPaysThroughTheBillingPageWhichAnswersUnpaid() {
        login("1001");
        ActivityController<DepositActivity> controller = Robolectric.buildActivity(DepositActivity.class).setup();
        DepositActivity activity = controller.get();
        TextView tips = activity.findViewById(R.id.tv_tips);
        waitUntil(() -> tips.getText().length() > 0);
        assertEquals("请先缴纳保证金，才可开启接单", tips.getText().toString());
        assertEquals("200", ((TextView) activity.findViewById(R.id.tv_deposit)).getText().toString());
        activity.findViewById(R.id.btn_pay).performClick();
        WebView web = activity.findViewById(R.id.web_view);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(backend.url() + "/billing/deposit?courier_id=1001", shadowOf(web).getLastLoadedUrl());
        controller.pause().resume();
        waitUntil(() -> backend.log.size() == 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_pay).getVisibility());

        backend.table("deposit_accounts").getJSONObject("1001").put("paid_deposit", 200);
        controller.pause().resume();
        waitUntil(() -> tips.getText().toString().equals("我的保证金（元）"));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_pay).getVisibility());
        activity.findViewById(R.id.ll_protocol).performClick();
        assertEquals(DepositProtocolActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ll_record).performClick();
        assertEquals(DepositRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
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
