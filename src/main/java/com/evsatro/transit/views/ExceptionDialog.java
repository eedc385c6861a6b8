/*
 * Shows a dialog that collects a reason for marking an order as abnormal or for clearing that
 * mark, with the mode taken from the int given to newInstance. The host creates it with
 * newInstance and registers a listener through setOnExceptionListener. onCreateView then reads the
 * mode and fills the title, the confirm label and the three preset reason buttons. Tapping a
 * preset highlights it and copies its text into the editable reason field. Confirming hands a
 * non-empty reason to onMark or onCancel, chosen by the same mode.
 */
package com.evsatro.transit.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.util.CommonUtils;

/*
* 标记异常
* */
public class ExceptionDialog extends DialogFragment implements View.OnClickListener{
    /**
     * Bundle key under which newInstance stores the mode and onCreateView reads it back.
     */
    private static String ARG_PARAM = "param_key";
    private Activity mActivity;
    private View view;
    private TextView tvTitle;
    private TextView tvButton1;
    private TextView tvButton2;
    private TextView tvButton3;
    private Button btnConfirm;
    private EditText etReason;//理由
    /**
     * Mode read from the arguments: 0 or 2 selects the marking texts and onMark, and any other
     * value selects the clearing texts and onCancel.
     */
    private int abnormal_status;//初始状态
    private IExceptionDialog listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Receives the confirmed reason; each confirm calls only one of the two methods, chosen by the
     * mode.
     */
    public interface IExceptionDialog{
        public void onMark(String reason);

        public void onCancel(String reason);
    }



    /**
     * The mode goes into the arguments Bundle rather than a field, so the framework can restore it
     * if the fragment is recreated.
     */
    public static ExceptionDialog newInstance(int param) {
        ExceptionDialog dialog = new ExceptionDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, param);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Reuses the view inflated by an earlier onCreateView call on this same instance instead
        // of inflating again.
        if (view == null) {
            view = inflater.inflate(R.layout.dialog_exception, container);
        }

        // Must be read before initView, which chooses all texts from it.
        abnormal_status = getArguments().getInt(ARG_PARAM);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        etReason = (EditText) view.findViewById(R.id.et_reason);
        tvButton1 = (TextView) view.findViewById(R.id.tv_button_1);
        tvButton1.setOnClickListener(this);
        tvButton2 = (TextView) view.findViewById(R.id.tv_button_2);
        tvButton2.setOnClickListener(this);
        tvButton3 = (TextView) view.findViewById(R.id.tv_button_3);
        tvButton3.setOnClickListener(this);
        btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);

        if (abnormal_status == 0 || abnormal_status == 2) {
            tvTitle.setText("标记异常单");
            btnConfirm.setText("确认标记");
            tvButton1.setText("货物丢失");
            tvButton2.setText("货物被损坏");
            tvButton3.setText("货物分拣错误导致误送");
        } else {
            tvTitle.setText("解除标记异常单");
            btnConfirm.setText("确认解除");
            tvButton1.setText("已找到丢失货物");
            tvButton2.setText("已联系商家重做");
            tvButton3.setText("货物已送达");
        }
    }

    /**
     * The three preset buttons only change the selection and prefill the reason. Only the confirm
     * button reaches the listener, and an empty reason field stops it with a toast so that no
     * callback fires.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_button_1:
                changeBg(0);
                break;
            case R.id.tv_button_2:
                changeBg(1);
                break;
            case R.id.tv_button_3:
                changeBg(2);
                break;
            case R.id.btn_confirm:
                if (abnormal_status == 0 || abnormal_status == 2) {
                    //标记异常
                    if (etReason.getText().toString().isEmpty()) {
                        CommonUtils.toast("请填写异常描述");
                        return;
                    }
                    listener.onMark(etReason.getText().toString());
                } else {
                    //解除异常
                    if (etReason.getText().toString().isEmpty()) {
                        CommonUtils.toast("请填写解除理由");
                        return;
                    }
                    listener.onCancel(etReason.getText().toString());
                }
                break;

        }

    }

    /**
     * Resets all three buttons to the grey outline, then highlights the one at index 0 to 2, which
     * maps to button 1 to 3. For example, changeBg(1) leaves buttons 1 and 3 grey and paints
     * button 2 white on the red gradient.
     */
    private void changeBg(int index) {
        TextView[] views = {tvButton1,tvButton2,tvButton3};

        for (TextView view : views) {
            view.setTextColor(mActivity.getResources().getColor(R.color.text_grey2));
            view.setBackgroundResource(R.drawable.bg_corner_3dp_stroke_grey);
        }
        views[index].setTextColor(mActivity.getResources().getColor(R.color.white));
        views[index].setBackgroundResource(R.drawable.bg_corner_3dp_gradient_red);

        //内容填在EditText中 可以拿出来修改
        etReason.setText(views[index].getText().toString());
    }

    /**
     * The confirm handler calls this listener directly, so it has to be set before the user can
     * confirm.
     */
    public void setOnExceptionListener(IExceptionDialog listener) {
        this.listener = listener;
    }

}
