/*
 * Collects an exception reason in a title-less dialog and passes it to an IEditException callback
 * on confirm. The reason is either typed in or filled in by tapping one of two preset text views.
 * initViews inflates the layout only when no view exists yet and routes all three clickable views
 * to onClick. A preset tap goes through changeBg, which highlights that preset and copies its text
 * into the input. Confirm rejects empty input with a toast and otherwise calls the listener; the
 * dialog stays open, so closing it is up to the caller.
 */
package com.evsatro.normalMode.views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.base.BaseDialogFragment;
import com.evsatro.util.CommonUtils;

public class EditExceptionDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText etReason;
    private TextView tvTitle;
    private TextView tvButton1;
    private TextView tvButton2;
    private Button btnConfirm;
    private IEditException listener;

    @Override
    protected void fetchData() {

    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (view == null)
            view = inflater.inflate(R.layout.dialog_edit_exception, container);
        tvTitle = view.findViewById(R.id.tv_title);
        etReason = view.findViewById(R.id.et_reason);
        tvButton1 = view.findViewById(R.id.tv_button_1);
        tvButton1.setOnClickListener(this);
        tvButton2 = view.findViewById(R.id.tv_button_2);
        tvButton2.setOnClickListener(this);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
    }

    /**
     * index selects from {tvButton1, tvButton2}. Both presets are first reset to grey text on a
     * grey stroked background, then the chosen one gets white text on the gradient background, so
     * exactly one is highlighted. For example, changeBg(1) greys button 1, highlights button 2 and
     * replaces whatever was typed with button 2's text.
     */
    private void changeBg(int index) {
        TextView[] tvs = {tvButton1, tvButton2};

        for (TextView tv : tvs) {
            tv.setTextColor(mActivity.getResources().getColor(R.color.text_grey2));
            tv.setBackgroundResource(R.drawable.bg_corner_3dp_stroke_grey);

        }

        tvs[index].setTextColor(mActivity.getResources().getColor(R.color.white));
        tvs[index].setBackgroundResource(R.drawable.bg_corner_3dp_gradient_main);
        etReason.setText(tvs[index].getText().toString());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_button_1:
                changeBg(0);
                break;

            case R.id.tv_button_2:
                changeBg(1);
                break;

            case R.id.btn_confirm:
                // The check uses the untrimmed text, so input made only of spaces passes; the
                // toast asks the user to fill in the reason.
                if (etReason.getText().toString().isEmpty()) {
                    CommonUtils.toast("请填写异常原因");
                    return;
                }
                listener.onConfirm(etReason.getText().toString());
                break;
        }
    }

    /**
     * The listener has to be set before confirm is tapped, because onClick calls it directly.
     */
    public void setOnExceptionListener(IEditException listener) {
        this.listener = listener;
    }

    public interface IEditException {
        void onConfirm(String reason);
    }


}
