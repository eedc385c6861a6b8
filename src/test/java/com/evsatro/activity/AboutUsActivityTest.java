package com.evsatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsatro.AppTest;
import com.evsatro.model.Agreement;
import com.jiuyi.distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest extends AppTest {

    @Test
    public void listsTheAgreementsAndOpensEach() {
        login("1001");
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        String[] titles = {"免责声明", "用户协议", "隐私政策"};
        for (int i = 0; i < 3; i++) {
            list.getChildAt(i).performClick();
            Agreement agreement = (Agreement) shadowOf(activity).getNextStartedActivity().getSerializableExtra("agreement");
            assertEquals(titles[i], agreement.getTitle());
        }
    }

    /** The guide matches the maker, Samsung included (Build.MANUFACTURER is "samsung"). */
    @Test
    public void phoneGuideFollowsTheMaker() {
        ShadowBuild.setManufacturer("Xiaomi");
        assertTrue(text(Robolectric.buildActivity(PhoneSetUpActivity.class).setup().get()).contains("小米"));
        ShadowBuild.setManufacturer("samsung");
        assertTrue(text(Robolectric.buildActivity(PhoneSetUpActivity.class).setup().get()).contains("三星"));
    }

    private static String text(Activity activity) {
        StringBuilder s = new StringBuilder();
        collect(activity.findViewById(android.R.id.content), s);
        return s.toString();
    }

    private static void collect(View v, StringBuilder s) {
        if (v instanceof TextView) {
            s.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), s);
            }
        }
    }
}
