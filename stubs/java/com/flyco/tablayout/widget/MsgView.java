// Stand-in for FlycoTabLayout's MsgView (com.flyco.tablayout.widget), which no registry serves:
// the badge a tab shows, a rounded pill of text whose fill colour and outline width can be set.
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MsgView extends TextView {
    private final GradientDrawable shape = new GradientDrawable();
    private int fillColor = Color.RED;
    private int strokeWidth = 1;

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(10);
        shape.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        applyShape();
    }

    @Override
    public void setBackgroundColor(int color) {
        fillColor = color;
        applyShape();
    }

    /** Outline width in dp. */
    public void setStrokeWidth(int width) {
        strokeWidth = width;
        applyShape();
    }

    private void applyShape() {
        shape.setColor(fillColor);
        shape.setStroke((int) (strokeWidth * getResources().getDisplayMetrics().density), Color.WHITE);
        setBackground(shape);
    }
}
