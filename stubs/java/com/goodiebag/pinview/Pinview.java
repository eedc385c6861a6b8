// Stand-in for Pinview (com.goodiebag.pinview), which no registry serves: a row of one-digit
// boxes (app:pinLength of them, 4 by default). Typing a digit moves on to the next box, deleting
// in an empty box goes back; once every box holds a digit the listener hears of it.
package com.goodiebag.pinview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jiuyi.distributor.R;

import java.util.ArrayList;
import java.util.List;

public class Pinview extends LinearLayout {
    private final List<EditText> boxes = new ArrayList<>();
    private PinViewEventListener listener;

    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    public Pinview(Context context) {
        this(context, null);
    }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Pinview);
        int length = a.getInt(R.styleable.Pinview_pinLength, 4);
        a.recycle();
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < length; i++) {
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setPadding(0, 0, 0, 0);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 8, 0, size / 8, 0);
            addView(box, lp);
            boxes.add(box);
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 0) {
                        return;
                    }
                    if (index + 1 < boxes.size()) {
                        boxes.get(index + 1).requestFocus();
                    }
                    if (listener != null && getValue().length() == boxes.size()) {
                        listener.onDataEntered(Pinview.this, true);
                    }
                }
            });
            box.setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && box.length() == 0 && index > 0) {
                    boxes.get(index - 1).setText("");
                    boxes.get(index - 1).requestFocus();
                    return true;
                }
                return false;
            });
        }
    }

    /** The digits entered so far, in order. */
    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (EditText box : boxes) {
            value.append(box.getText());
        }
        return value.toString();
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    public void setPinBackgroundRes(@DrawableRes int res) {
        for (EditText box : boxes) {
            box.setBackgroundResource(res);
        }
    }
}
