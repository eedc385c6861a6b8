package com.evsatro.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 三列的一行：DoubleItemL再加一列
 */
public class TripleItemL extends DoubleItemL {

    private TextView tv2;

    public TripleItemL(Context context) {
        super(context);
        tv2 = new TextView(context);
        tv2.setGravity(Gravity.CENTER);
        addView(tv2, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setDatas(String name, String count, String value) {
        setDatas(name, count);
        tv2.setText(value);
    }
}
