/*
 * Shows a delivery-time picker as a full-width PopupWindow half the screen tall, dimming the
 * activity to 0.6 alpha until it is dismissed. The list offers 尽快送达 followed by ten-minute slots.
 * Five tabs pick today or one of the next four days. The adapter receives both the full slot list
 * and today's remaining slots, and setData tells it whether a later day is chosen. Tapping a slot
 * sends the chosen day label joined with the slot text to the OnChangeOrderSendListener and closes
 * the window.
 */
package com.evsatro.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jiuyi.distributor.R;
import com.evsatro.adapters.BaseListViewAdapter;
import com.evsatro.listener.OnChangeOrderSendListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 时间选择器
 *
 * 如果是当天，只能选择当前时段之后的时间
 * 如果不是当天，全部可以选择
 */
public class UserPopWindow extends PopupWindow
{
    private BaseListViewAdapter mbaseListViewAdapter;
    private Activity mContext;
    private String date = "今天";
    /**
     * Index 0 is filler because Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; a
     * Monday yields 2, giving 周一.
     */
    private String[] weeks = new String[]{"星期", "周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private boolean isDown;
    private OnChangeOrderSendListener listener;
    /**
     * Set as a side effect of getSysTemTime, which must run before minuteS is read.
     */
    private int minuteS;

    /**
     * 改变背景的透明度
     */

    public void backgroundAlpha(Activity context, float bgAlpha)
    {
        // Changes the alpha of the activity window itself; the dismiss listener sets it back to 1.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * 判断当前时间
     *
     * @return 返回当前小时，分钟数保存在minuteS中
     */
    private int getSysTemTime()
    {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        final Calendar cal = Calendar.getInstance();
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        minuteS = cal.get(Calendar.MINUTE);
        return hours;
    }

    /**
     * strings needs at least hour*6 + minute/10 + 1 entries for the current time, since that is
     * where today's slots start.
     */
    public UserPopWindow(final Activity context, boolean isDown, String[] strings)
    {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.usertimepopwindow, null);
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(w);
        // 设置弹出窗体的高h/2
        this.setHeight(h/2);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setOutsideTouchable(true);
        this.update();

        //改变背景的透明度
        backgroundAlpha(context, 0.6f);

        final List<String> timeData = new ArrayList<>();
        List<String> tcData = new ArrayList<>();
        tcData.add("尽快送达");
        timeData.add("尽快送达");
        //每10分钟一个时段，从当前时段的下一个开始

        //时间数据处理
        List<String> datas = Arrays.asList(strings).subList((getSysTemTime() * 6 + (minuteS / 10 + 1)), strings.length);

        // datas starts at hour*6 + minute/10 + 1, which is six slots per hour, skipping up to and
        // including the current slot. At 14:25, getSysTemTime returns 14 and sets minuteS to 25,
        // giving 84 + 2 + 1 = 87. Java evaluates the call before it reads minuteS, so the minute
        // is current.
        timeData.addAll(datas);
        Collections.addAll(tcData, strings);

        this.isDown = isDown;
        // tcData holds the full slot list and timeData today's remaining slots, each headed by
        // 尽快送达.
        mbaseListViewAdapter = new BaseListViewAdapter(context, tcData, timeData, false);
        ListView listview = (ListView) view.findViewById(R.id.usertimepopwindow_listview);

        CheckedTextView tv_date0 = (CheckedTextView) view.findViewById(R.id.tv_date0);
        CheckedTextView tv_date1 = (CheckedTextView) view.findViewById(R.id.tv_date1);
        CheckedTextView tv_date2 = (CheckedTextView) view.findViewById(R.id.tv_date2);
        CheckedTextView tv_date3 = (CheckedTextView) view.findViewById(R.id.tv_date3);
        CheckedTextView tv_date4 = (CheckedTextView) view.findViewById(R.id.tv_date4);

        listview.setAdapter(mbaseListViewAdapter);
        listview.setOnItemClickListener((adapterView, view1, i, l) ->
        {
            // date holds the label of the tab last tapped and is 今天 until then, so a slot picked
            // without touching the tabs counts as today; a listener must be set before any tap.
            listener.changeOrderSend(this.date + mbaseListViewAdapter.getItem(i));
            this.dismiss();
        });

        final CheckedTextView[] date = {tv_date0, tv_date1, tv_date2, tv_date3, tv_date4};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        for (int i1 = 0; i1 < date.length; i1++)
        {
            if (i1 == 0)
            {
                date[i1].setText("今天");
            }
            else
            {
                // The calendar moves one day ahead before each later tab, so tabs 1 to 4 show
                // tomorrow through four days ahead as MM-dd plus the weekday.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                date[i1].setText(getDate(calendar));
            }

            final int finalI = i1;
            date[i1].setOnClickListener(view12 ->
            {
                for (CheckedTextView checkedTextView : date)
                {
                    checkedTextView.setChecked(false);
                }
                date[finalI].setChecked(true);

                // After the tapped tab is checked and all others cleared, the adapter gets false
                // for today and true for any later day.
                if (finalI == 0)
                {
                    mbaseListViewAdapter.setData(false);
                }
                else
                {
                    mbaseListViewAdapter.setData(true);
                }
                this.date = date[finalI].getText().toString();
            });
        }
        this.setOnDismissListener(() ->
        {
            backgroundAlpha(context, 1f);
        });
    }

    /**
     * Toggles the window: if it is hidden, it is shown at the bottom or top of the parent's window
     * depending on isDown; if it is showing, it is dismissed.
     */
    public void showPopWindow(View view)
    {
        //判断是否在显示
        if (!isShowing())
        {
            if (isDown)
                showAtLocation(view, Gravity.BOTTOM, 0, 0);
            else
                showAtLocation(view, Gravity.TOP, 0, 0);
        }
        else
        {
            dismiss();
        }
    }

    public void setOnChangeOrderSendListener(OnChangeOrderSendListener listener)
    {
        this.listener = listener;
    }

    private String getDate(Calendar calendar)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        String string = sdf.format(calendar.getTime());
        return string + " (" + weeks[calendar.get(Calendar.DAY_OF_WEEK)] + ") ";
    }
}
