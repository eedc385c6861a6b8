package com.evsatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evsatro.AppTest;
import com.jiuyi.distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

@RunWith(RobolectricTestRunner.class)
public class FundsDetailsActivityTest extends AppTest {

    private FundsDetailsActivity open(String withdrawType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundsDetailsActivity.class)
                .putExtra("courier_withdraw_type", withdrawType);
        return Robolectric.buildActivity(FundsDetailsActivity.class, intent).setup().get();
    }

    private static String text(StickyListHeadersListView list, int position, int id, boolean header) {
        View row = header ? list.getAdapter().getHeaderView(position, null, list)
                : list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void scrollToEnd(StickyListHeadersListView list) {
        list.getWrappedList().setSelection(list.getCount() - 1);
        waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListenerDelegate");
        l.onScrollStateChanged(list.getWrappedList(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }

    @Test
    public void pagesByMonthAndFiltersByTypeAndDates() {
        login("1001");
        FundsDetailsActivity activity = open("1");
        StickyListHeadersListView list = activity.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        assertEquals("24年12月", text(list, 0, R.id.tv_time, true));
        assertEquals("24年11月", text(list, 3, R.id.tv_time, true));
        assertEquals("单号：T202412200001", text(list, 0, R.id.tv_desc, false));
        assertEquals("-5", text(list, 1, R.id.tv_money, false));
        scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getCount() == 12);
        assertEquals("24年08月", text(list, 11, R.id.tv_time, true));

        activity.findViewById(R.id.btn_search).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("FundsDetailsDialog") != null);
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FundsDetailsDialog")).getView();
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(1);
        pickDate(dialog.findViewById(R.id.tv_start_time), 2024, 10, 1);
        pickDate(dialog.findViewById(R.id.tv_end_time), 2024, 11, 31);
        dialog.findViewById(R.id.btn_search).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("单号：T202412020007", text(list, 1, R.id.tv_desc, false));
    }

    @Test
    public void aMonthOfTheYearBeforeGetsItsOwnHeader() {
        JSONArray records = backend.table("funds_records").getJSONArray("1001");
        records.getJSONObject(0).put("create_time", "2026-01-20 18:30:00");
        records.getJSONObject(1).put("create_time", "2026-01-12 09:10:00");
        records.getJSONObject(2).put("create_time", "2025-11-02 12:00:00");
        login("1001");
        StickyListHeadersListView list = open("1").findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() > 2);
        WrapperView november = (WrapperView) list.getWrappedList().getAdapter().getView(2, null, list.getWrappedList());
        assertTrue(november.hasHeader());
        assertEquals("25年11月", ((TextView) november.getHeader().findViewById(R.id.tv_time)).getText().toString());
    }
}
