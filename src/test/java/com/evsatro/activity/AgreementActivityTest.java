package com.evsatro.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.evsatro.AppTest;
import com.evsatro.model.Agreement;
import com.jiuyi.distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest extends AppTest {

    @Test
    public void showsTheGivenAgreement() {
        Agreement agreement = new Agreement();
        agreement.setAgreement_type("2");
        agreement.setTitle("用户协议");
        agreement.setContent("第一条 配送员应按时送达。");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class)
                .putExtra("agreement", agreement);
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("第一条 配送员应按时送达。", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
    }
}
