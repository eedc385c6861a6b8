/*
 * Shows a full-width dialog where the user types a reason, then hands the trimmed, non-empty
 * reason to the IAppealSubmit listener; cancel only dismisses.
 */
package com.evsatro.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.jiuyi.distributor.R;
import com.evsatro.base.BaseDialogFragment;
import com.evsatro.util.CommonUtils;

public class AppealDialog extends BaseDialogFragment {

    public interface IAppealSubmit{
         void onSubmit(String reason);
    }

    private Button btnCancel;
    private Button btnSubmit;
    private EditText etReason;

    private IAppealSubmit listener;

    public AppealDialog() {
    }

    public static AppealDialog newInstance(Bundle args) {
        AppealDialog fragment = new AppealDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_appeal, container);
        Window window = getDialog().getWindow();
        // Transparent background and CommonUtils.dp2px(15) side padding, with full width and
        // content height.
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(CommonUtils.dp2px(15), 0, CommonUtils.dp2px(15), 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        etReason = (EditText) view.findViewById(R.id.et_reason);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(v -> dismiss());
        btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        // Input is trimmed before the check, so "   " shows the toast and sends nothing, while "
        // late order " reaches onSubmit as "late order". The dialog stays open after submitting,
        // and setListener must have been called first.
        btnSubmit.setOnClickListener(v -> {
            if(TextUtils.isEmpty(etReason.getText().toString().trim())){
                CommonUtils.toast("请输入原因");
                return;
            }
            listener.onSubmit(etReason.getText().toString().trim());
        });
    }

    public void setListener(IAppealSubmit listener){
        this.listener = listener;
    }

    @Override
    protected void fetchData() {

    }

    @Override
    protected void initVariables() {

    }

}
