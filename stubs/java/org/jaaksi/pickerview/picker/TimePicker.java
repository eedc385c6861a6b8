// Stand-in for pickerview's TimePicker (org.jaaksi.pickerview.picker), which no registry serves:
// a dialog of number wheels for the fields the type asks for (bits: 1 year, 2 month, 4 day,
// 8 hour, 16 minute), kept within the range; OK hands the chosen date to the listener.
package org.jaaksi.pickerview.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimePicker {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    public interface OnTimeSelectListener {
        void onTimeSelect(TimePicker picker, Date date);
    }

    private final Builder config;
    private final Calendar min = Calendar.getInstance();
    private final Calendar max = Calendar.getInstance();
    private final Calendar value = Calendar.getInstance();
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    private TimePicker(Builder config) {
        this.config = config;
        min.setTimeInMillis(config.start);
        max.setTimeInMillis(config.end);
        value.setTimeInMillis(config.selected);
    }

    public void show() {
        LinearLayout row = new LinearLayout(config.context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < FIELDS.length; i++) {
            wheels[i] = null;
            if ((config.type & (1 << i)) == 0) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(config.context);
            wheel.setFormatter(FIELDS[i] == Calendar.MONTH ? v -> String.format(Locale.US, "%02d", v + 1)
                    : v -> String.format(Locale.US, "%02d", v));
            final int field = FIELDS[i];
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                setField(field, newVal);
                refresh();
            });
            row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            wheels[i] = wheel;
        }
        refresh();
        new AlertDialog.Builder(config.context)
                .setView(row)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> config.listener.onTimeSelect(this, value.getTime()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Sets one field, keeping the day within the month (31 Jan to February gives 28/29 Feb). */
    private void setField(int field, int v) {
        int day = value.get(Calendar.DAY_OF_MONTH);
        if (field == Calendar.DAY_OF_MONTH) {
            day = v;
        } else {
            value.set(Calendar.DAY_OF_MONTH, 1);
            value.set(field, v);
        }
        value.set(Calendar.DAY_OF_MONTH, Math.min(day, value.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    /** Clamps the value into the range and bounds each wheel by the range at the fields above it. */
    private void refresh() {
        if (value.before(min)) {
            value.setTimeInMillis(min.getTimeInMillis());
        } else if (value.after(max)) {
            value.setTimeInMillis(max.getTimeInMillis());
        }
        boolean atMin = true;
        boolean atMax = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int lo = atMin ? min.get(field) : value.getActualMinimum(field);
            int hi = atMax ? max.get(field) : value.getActualMaximum(field);
            if (wheels[i] != null) {
                if (lo > wheels[i].getMaxValue()) { // keep min <= max between the two calls
                    wheels[i].setMaxValue(hi);
                    wheels[i].setMinValue(lo);
                } else {
                    wheels[i].setMinValue(lo);
                    wheels[i].setMaxValue(hi);
                }
                wheels[i].setValue(value.get(field));
            }
            atMin &= value.get(field) == min.get(field);
            atMax &= value.get(field) == max.get(field);
        }
    }

    public static class Builder {
        private final Context context;
        private final int type;
        private final OnTimeSelectListener listener;
        private long start = 0;
        private long end = Long.MAX_VALUE / 2; // no end unless setRangDate gives one
        private long selected = System.currentTimeMillis();

        public Builder(Context context, int type, OnTimeSelectListener listener) {
            this.context = context;
            this.type = type;
            this.listener = listener;
        }

        public Builder setRangDate(long startMillis, long endMillis) {
            start = startMillis;
            end = endMillis;
            return this;
        }

        public Builder setSelectedDate(long millis) {
            selected = millis;
            return this;
        }

        public TimePicker create() {
            return new TimePicker(this);
        }
    }
}
