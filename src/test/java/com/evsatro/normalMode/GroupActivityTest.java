package com.evsatro.normalMode;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.AppTest;
import com.evsatro.model.Groups;
import com.evsatro.normalMode.activities.GroupActivity;
import com.jiuyi.distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A group's own pool orders, and grabbing one of them. */
@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest extends AppTest {

    /** The group's pool, as courier 1001 in the given duty state sees it once loaded. */
    static RecyclerView openGroup(String groupId, int orders, String state) {
        backend.table("couriers").getJSONObject("1001").put("state", state);
        login("1001");
        Groups group = new Groups();
        group.setGroup_id(groupId);
        group.setGroup_name("光谷夜班组");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class).putExtra("group", group);
        GroupActivity activity = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
        assertEquals("光谷夜班组", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == orders + 1 && list.getChildCount() > orders);
        return list;
    }

    static TextView card(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps the card's main button a second after any earlier tap (NoFastClickUtils drops quicker ones). */
    static void grab(RecyclerView list) {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        card(list, 0, R.id.btn_main).performClick();
    }

    @Test
    public void grabbedOrderLeavesThePoolForToPickUp() {
        RecyclerView list = openGroup("g2", 1, "0");
        assertEquals("光谷烧烤", card(list, 0, R.id.tv_get_name).getText().toString());
        grab(list);
        waitUntil(() -> "抢单成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = backend.table("orders").getJSONObject("5002");
        assertEquals("4", order.getString("status"));
        assertEquals("1001", order.getString("courier_id"));
        View empty = ((View) list.getParent().getParent()).findViewById(R.id.ll_no_order);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void grabbingAnOrderAnotherCourierTookShowsTheMessage() {
        RecyclerView list = openGroup("g2", 1, "0");
        backend.table("orders").getJSONObject("5002").fluentPut("status", "4").put("courier_id", "1002");
        grab(list);
        waitUntil(() -> "手慢了，该订单已被其他配送员抢走".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1002", backend.table("orders").getJSONObject("5002").getString("courier_id"));
    }

    @Test
    public void aRestingCourierCannotGrab() {
        RecyclerView list = openGroup("g2", 1, "-1");
        grab(list);
        waitUntil(() -> "休息中不能抢单，请先开始接单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", backend.table("orders").getJSONObject("5002").getString("status"));
    }
}
