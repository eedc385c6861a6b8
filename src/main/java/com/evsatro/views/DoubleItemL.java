/*
 * A two-text row that inflates ll_horizontal_2 into itself; setDatas writes the name into the
 * first text view and the value into the second.
 */
package com.evsatro.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jiuyi.distributor.R;

public class DoubleItemL extends LinearLayout {

    private TextView tv0;
    private TextView tv1;

    /**
     * Only the Context constructor exists, so the row is built in code; inflating it from an XML
     * layout would need the Context-and-AttributeSet constructor.
     */
    public DoubleItemL(Context context) {
        super(context);

        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.ll_horizontal_2, this);
        tv0 = (TextView) view.findViewById(R.id.tv_0);
        tv1 = (TextView) view.findViewById(R.id.tv_1);
    }

    public void setDatas(String name, String value) {
        tv0.setText(name);
        tv1.setText(value);
    }
}
