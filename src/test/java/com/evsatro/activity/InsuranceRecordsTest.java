package com.evsatro.activity;

import static com.evsatro.activity.InsuranceReportActivityTest.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evsatro.AppTest;
import com.jiuyi.distributor.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InsuranceRecordsTest extends AppTest {

    @Test
    public void pagesThroughRecordsAndSavesAClaimsPictures() throws Exception {
        login("1001");
        InsuranceRecordActivity bought = Robolectric.buildActivity(InsuranceRecordActivity.class).setup().get();
        RecyclerView list = bought.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 6);
        scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 7);
        list.scrollBy(0, 100000);
        settle();
        assertEquals("", text(list.getChildAt(list.getChildCount() - 1)));
        scrollToEnd(list);
        waitUntil(() -> "没有更多了".equals(text(list.getChildAt(list.getChildCount() - 1))));
        assertEquals("1.20元", text(list.getChildAt(list.getChildCount() - 2).findViewById(R.id.tv_money)));

        InsuranceReportRecordActivity claims = Robolectric.buildActivity(InsuranceReportRecordActivity.class).setup().get();
        RecyclerView rows = claims.findViewById(R.id.recycler_view);
        waitUntil(() -> rows.getAdapter().getItemCount() == 6);
        settle();
        rows.getChildAt(0).findViewById(R.id.tv_save_pics).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), "配送员");
        byte[] seeded = Base64.getDecoder().decode(backend.table("insurance_photos").getString("/insurance/scene2.jpg"));
        File second = new File(dir, "2026-11-20 18:302.jpeg");
        waitUntil(() -> second.length() == seeded.length);
        assertArrayEquals(seeded, Files.readAllBytes(second.toPath()));
        scrollToEnd(rows);
        waitUntil(() -> rows.getAdapter().getItemCount() == 7);
    }

    @Test
    public void noRecordsOrMissingPictures() {
        login("1002");
        InsuranceRecordActivity bought = Robolectric.buildActivity(InsuranceRecordActivity.class).setup().get();
        waitUntil(() -> bought.findViewById(R.id.ll_no_record).getVisibility() == View.VISIBLE);

        login("1001");
        backend.table("insurance_photos").clear();
        InsuranceReportRecordActivity claims = Robolectric.buildActivity(InsuranceReportRecordActivity.class).setup().get();
        RecyclerView rows = claims.findViewById(R.id.recycler_view);
        waitUntil(() -> rows.getAdapter().getItemCount() > 1);
        settle();
        rows.getChildAt(0).findViewById(R.id.tv_save_pics).performClick();
        waitUntil(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A fling to the bottom that comes to rest there, as the list's load-more listener waits for. */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
