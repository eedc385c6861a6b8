/*
 * Shows a full-width confirmation dialog from the dialog_appeal_successfully layout, whose only
 * wired control, the cancel button, dismisses it.
 */
package com.evsatro.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.jiuyi.distributor.R;
import com.evsatro.base.BaseDialogFragment;
import com.evsatro.util.CommonUtils;

public class AppealSuccessfullyDialog extends BaseDialogFragment {

    private Button btnCancel;

    public AppealSuccessfullyDialog() {
    }

    /**
     * The Bundle is stored as fragment arguments but never read by this class, so an empty one
     * behaves the same.
     */
    public static AppealSuccessfullyDialog newInstance(Bundle args) {
        AppealSuccessfullyDialog fragment = new AppealSuccessfullyDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_appeal_successfully, container);
        // Transparent background so the layout supplies its own look, CommonUtils.dp2px(15)
        // padding on both sides, full width and content height.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(CommonUtils.dp2px(15), 0, CommonUtils.dp2px(15), 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(v -> dismiss());
    }

    @Override
    protected void fetchData() {

    }

    @Override
    protected void initVariables() {

    }

}
