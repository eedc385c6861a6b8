/*
 * Full-screen filter panel for a funds list: the user picks a record category in the spinner and
 * optional start and end dates, then search passes them to the OnSearch listener. initViews sizes
 * the window and binds the views, and initVariables captures today's date and fills the spinner.
 * The spinner and the date pickers write the shared fields type, start_time and end_time, which
 * onClick reads. Taps on the top and bottom filler views close the panel. A listener must be set
 * through setOnSearch before search is pressed, because onClick calls it directly.
 */
package com.evsatro.views;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.base.BaseDialogFragment;
import com.evsatro.util.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FundsDetailsDialog extends BaseDialogFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    private Spinner spinner;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private Button btnSearch;
    /**
     * Labels shown by the spinner; onItemSelected turns their positions into type codes.
     */
    private List<String> spinnerItems = new ArrayList<>();
    private View viewTop;
    private View viewBottom;
    /**
     * Category code sent to the listener; it starts at 0, the code of the first spinner entry.
     */
    private int type;
    /**
     * Chosen dates as year-month-day text. Empty means not chosen, which onClick reads either as
     * no date range or as an incomplete one.
     */
    private String start_time = "";
    private String end_time = "";
    /**
     * Today's date, captured once in initVariables and used only as the opening date of each
     * picker; picks do not change it, and month is zero-based as Calendar returns it.
     */
    int year;
    int month;
    int day;
    private OnSearch listener;

    public static FundsDetailsDialog newInstance(Bundle bundle) {
        FundsDetailsDialog fragment = new FundsDetailsDialog();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initViews(final LayoutInflater inflater,
                             @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The window fills the screen with no decor padding and no dim, so the layout itself draws
        // the visible panel and the surrounding tap areas.
        view = inflater.inflate(R.layout.dialog_founds_details, container, false);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setDimAmount(0);

        spinner = (Spinner) view.findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);

        tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
        tvStartTime.setOnClickListener(this);
        tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        tvEndTime.setOnClickListener(this);
        btnSearch = (Button) view.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        viewTop = view.findViewById(R.id.view_top);
        viewTop.setOnClickListener(this);
        viewBottom = view.findViewById(R.id.view_bottom);
        viewBottom.setOnClickListener(this);
    }

    @Override
    protected void initVariables() {
        // Needs the spinner bound in initViews, since the adapter is set on it below.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // The order of these entries fixes the type codes computed in onItemSelected, so inserting
        // or moving one changes the code each category sends.
        spinnerItems.add("全部类型");
        spinnerItems.add("配送收入");
        spinnerItems.add("配送补贴");
        spinnerItems.add("配送扣减");
        spinnerItems.add("资金提现");
        spinnerItems.add("保险扣费");
        spinnerItems.add("撤单补贴");
        ArrayAdapter adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, spinnerItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
    }

    @Override
    protected void fetchData() {

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // If both dates are set, the range widens to whole days: the start gets 00:00:00
                // and the end gets 23:59:59. If neither is set, empty strings are sent, meaning no
                // range. If only one is set, a toast asks for the time and no search runs.
                if (!start_time.isEmpty() && !end_time.isEmpty()) {
                    listener.onSearch(type, start_time + " 00:00:00", end_time + " 23:59:59");
                } else if (start_time.isEmpty() && end_time.isEmpty()) {
                    listener.onSearch(type, "", "");
                } else {
                    CommonUtils.toast("请选择时间");
                }
                break;
            case R.id.tv_start_time:
                DatePickerDialog startDialog = new DatePickerDialog(mActivity, new OnStartDatePick(), year, month, day);
                // The max date is now, so future days cannot be picked; the picker opens on the
                // date captured in initVariables, not on an earlier pick.
                startDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                startDialog.show();
                break;
            case R.id.tv_end_time:
                DatePickerDialog endDialog = new DatePickerDialog(mActivity, new OnEndDatePick(), year, month, day);
                endDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                endDialog.show();
                break;
            case R.id.view_top:
            case R.id.view_bottom:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Positions 0 to 4 become the code directly, while later positions jump ahead by 9:
        // position 5 gives 14 and position 6 gives 15.
        if (position > 4) {
            type = position + 9;
        } else {
            type = position;
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {

    }

    public void setOnSearch(OnSearch listener) {
        this.listener = listener;
    }

    public interface OnSearch {
        void onSearch(int type, String start_time, String end_time);
    }

    private class OnStartDatePick implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(final DatePicker view, final int year, final int month,
                              final int dayOfMonth) {
            // DatePicker months are zero-based, hence the +1. Numbers are not zero-padded, so
            // month index 2 and day 5 give year-3-5.
            tvStartTime.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            start_time = year + "-" + (month + 1) + "-" + dayOfMonth;
        }
    }

    private class OnEndDatePick implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(final DatePicker view, final int year, final int month,
                              final int dayOfMonth) {
            // Same format as the start date; onClick appends the end-of-day time when it searches.
            tvEndTime.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            end_time = year + "-" + (month + 1) + "-" + dayOfMonth;
        }
    }
}
