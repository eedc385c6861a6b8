/*
 * Collects a free-text reason in a title-less dialog with a transparent background and passes it
 * to an IChangeState callback. initViews inflates the layout and routes the cancel and update
 * views to onClick. Update sends the trimmed text to the callback, clears the field and dismisses
 * the dialog; cancel only dismisses it. setIChangeState has to run before update is tapped,
 * because onClick uses the listener directly.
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
import android.widget.EditText;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.base.BaseDialogFragment;

public class ChangeStateDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText etReason;
    private TextView tvCancel;
    private TextView tvUpdate;
    private IChangeState listener;
    private TextView tvTitle;

    @Override
    protected void fetchData() {

    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature and transparent window background leave only the inflated layout's
        // own shape visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view = inflater.inflate(R.layout.dialog_change_state, container);
        tvTitle = view.findViewById(R.id.tv_title);
        etReason = view.findViewById(R.id.et_reason);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        tvUpdate = view.findViewById(R.id.tv_update);
        tvUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_update:
                // The reason is trimmed, so "  late  " reaches the callback as "late"; an empty
                // field still calls the callback, with an empty string.
                listener.onChange(etReason.getText().toString().trim());
                // Clearing the field stops the old reason from reappearing if this instance is
                // shown again.
                etReason.setText("");
                dismiss();
                break;
        }
    }

    public void setIChangeState(IChangeState listener) {
        this.listener = listener;
    }

    public interface IChangeState {
        void onChange(String reason);
    }

}
