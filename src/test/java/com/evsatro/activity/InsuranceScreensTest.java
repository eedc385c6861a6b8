package com.evsatro.activity;

import static com.evsatro.activity.InsuranceReportActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evsatro.AppTest;
import com.jiuyi.distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InsuranceScreensTest extends AppTest {

    @Test
    public void hubOpensPlanPolicyAndQuestions() {
        login("1001");
        InsuranceActivity hub = Robolectric.buildActivity(InsuranceActivity.class).setup().get();
        assertTrue(((TextView) hub.findViewById(R.id.tv_html)).getText().toString().contains("我要理赔"));
        int[] entries = {R.id.banner, R.id.tv_report, R.id.tv_query, R.id.tv_record, R.id.tv_question};
        Class<?>[] screens = {InsuranceIntroductionActivity.class, InsuranceReportActivity.class,
                InsurancePolicyActivity.class, InsuranceRecordActivity.class, InsuranceQuestionActivity.class};
        for (int i = 0; i < entries.length; i++) {
            hub.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }

        InsuranceIntroductionActivity plan = Robolectric.buildActivity(InsuranceIntroductionActivity.class).setup().get();
        WebView page = plan.findViewById(R.id.web_view);
        assertEquals("https://s.delivery.example/#/introduction", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getUserAgentString().endsWith(" /APPBT_ANDROID"));

        InsurancePolicyActivity policy = Robolectric.buildActivity(InsurancePolicyActivity.class).setup().get();
        policy.findViewById(R.id.tv_tel).performClick();
        assertEquals("tel:028-95519", shadowOf(policy.getApplication()).getNextStartedActivity().getDataString());
        policy.findViewById(R.id.tv_web_url).performClick();
        Intent web = shadowOf(policy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://ecssmobile.e-chinalife.com:8082/ocs/jsp/index.jsp", web.getDataString());

        Activity faq = Robolectric.buildActivity(InsuranceQuestionActivity.class).setup().get();
        TextView answer = faq.findViewById(R.id.tv_4);
        settle();
        assertEquals(View.VISIBLE, faq.findViewById(R.id.ll_content).getVisibility());
        assertEquals(0, answer.getHeight());
        faq.findViewById(R.id.ll_4).performClick();
        settle();
        assertTrue(answer.getHeight() > 0 && answer.getText().toString().contains("我要报案"));
        faq.findViewById(R.id.ll_4).performClick();
        settle();
        assertEquals(0, answer.getHeight());
    }
}
