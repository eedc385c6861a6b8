package com.evsatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.evsatro.AppTest;
import com.evsatro.util.SharedPreferenceUtil;
import com.jiuyi.distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetGroupListStyleActivityTest extends AppTest {

    @Test
    public void savedStyleIsReadBack() {
        SetGroupListStyleActivity activity = Robolectric.buildActivity(SetGroupListStyleActivity.class).setup().get();
        activity.findViewById(R.id.rb_according_to_group).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(1, SharedPreferenceUtil.getInt("group_list_style", 0));
        activity = Robolectric.buildActivity(SetGroupListStyleActivity.class).setup().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_according_to_group)).isChecked());
    }
}
