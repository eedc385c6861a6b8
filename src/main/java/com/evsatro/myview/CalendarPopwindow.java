/*
 * A date-range popup that spans the screen width and lets the user pick a start date and an end
 * date, then report both through a callback. Each of the two check boxes sets the shared isStart
 * flag and opens a DatePickerDialog. The inner datelistener reads that flag to decide which field
 * and which box receive the picked date. The search button passes startDate and endDate to the
 * OnChangeTimeListener and closes the popup, so setOnChangeTimeListener must be called before the
 * user taps it.
 */
package com.evsatro.myview;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jiuyi.distributor.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarPopwindow extends PopupWindow {

    private boolean isStart = true;//true： 开始时间；false:结束时间；
    private OnChangeTimeListener listener;
    /**
     * Both dates start empty, so tapping search before picking a date passes empty strings to the
     * listener.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * Only getSysTemTime writes this field, as a side effect.
     */
    private int minuteS;
    private CheckBox startTimeButton, endTimeButton;

    /**
     * 设置背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Alpha applies to the whole activity window: 1f is fully opaque and lower values fade it.
        // The dim-behind flag is added again on every call.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }


    public CalendarPopwindow(final Activity context, String id) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.calendapopwindow, null);
        // The width comes from the display size in pixels, while the height just matches the
        // parent.
        int H = context.getWindowManager().getDefaultDisplay().getHeight();
        int W = context.getWindowManager().getDefaultDisplay().getWidth();
        this.setContentView(popView);
        this.setWidth(W);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(false);// 没有焦点 背景点击无效

        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches dismiss a PopupWindow only when it has a background drawable, which is
        // why the transparent one is set above. update() applies these settings.
        this.setOutsideTouchable(true);
        this.update();

        // The window alpha is reset to 1 both here and in onDismiss, so the activity is never left
        // faded after the popup closes.
        backgroundAlpha(context, 1f);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);

            }
        });
        // Tapping either of these views dismisses the popup without calling the listener.
        View viewTop = popView.findViewById(R.id.view_top);
        View viewBottom = popView.findViewById(R.id.view_bottom);
        viewTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        viewBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        startTimeButton = (CheckBox) popView.findViewById(R.id.calendapopwindow_starttime);
        endTimeButton = (CheckBox) popView.findViewById(R.id.calendapopwindow_endtime);
        startTimeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isStart must be set before the dialog opens, because datelistener reads it when
                // a date is chosen. The two boxes are kept mutually exclusive by hand.
                isStart = true;
                startTimeButton.setChecked(true);
                endTimeButton.setChecked(false);
                showData(context);
            }
        });
        endTimeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isStart = false;
                startTimeButton.setChecked(false);
                endTimeButton.setChecked(true);
                showData(context);
            }
        });

        //筛选
        TextView buttonSearch = (TextView) popView.findViewById(R.id.calendapopwindow_search);
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the stored encoded dates, which may still be empty.
                listener.setDate(startDate, endDate);
                dismiss();
            }
        });
    }

    /**
     * Returns the current hour of the day (0-23) and stores the current minute in minuteS. The
     * result comes from Calendar, not from the formatted string.
     */
    private int getSysTemTime() {
        Date date = new Date();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String date1 = sDateFormat.format(date);
        Calendar ca = Calendar.getInstance();
        int H = ca.get(Calendar.HOUR_OF_DAY);
        minuteS = ca.get(Calendar.MINUTE);
        return H;
    }

    //显示时间日期控件
    private void showData(Context context) {
        // The dialog always opens on today's date, not on a date picked earlier.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(context, new datelistener(), year, month, day).show();
    }

    /**
     * DatePicker months are zero-based, hence the +1, and nothing is zero-padded: monthOfYear 0
     * with dayOfMonth 9 gives a string ending in "-1-9". Digits and '-' pass through URLEncoder
     * unchanged, so the stored value matches the text shown on the box.
     */
    private class datelistener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            if (isStart) {
                startDate = URLEncoder.encode(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                if (startTimeButton != null) {
                    startTimeButton.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
            } else {
                endDate = URLEncoder.encode(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                if (endTimeButton != null) {
                    endTimeButton.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
            }
        }
    }

    /**
     * Acts as a toggle: a first call shows the popup centred on the parent, and a call while it is
     * showing dismisses it.
     */
    public void showPopWindow(View parent) {

        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            this.dismiss();
        }
    }

    public void setOnChangeTimeListener(OnChangeTimeListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the encoded start and end strings, either of which may be empty.
     */
    public interface OnChangeTimeListener {
        void setDate(String startDate, String endDate);
    }
}
