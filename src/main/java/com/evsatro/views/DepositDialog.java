/*
 * Shows a popup that prompts for a deposit. The close button dismisses it; the deposit button
 * opens DepositActivity and then dismisses it. initViews sets up an untitled, transparent window
 * and makes this fragment the click listener of both buttons. initVariables and fetchData have
 * nothing to do.
 */
package com.evsatro.views;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.activity.DepositActivity;
import com.evsatro.base.BaseDialogFragment;

public class DepositDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageButton btnClose;
    private ImageView ivDeposit;
    private TextView tvDeposit;
    private Button btnDeposit;

    @Override
    protected void initViews(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The no-title feature is requested before the layout is inflated, so the dialog shows
        // only the inflated layout. The transparent background removes the default dialog frame
        // behind it.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.dialog_deposit,container);
        btnClose = (ImageButton) view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        ivDeposit = (ImageView) view.findViewById(R.id.iv_deposit);
        tvDeposit = (TextView) view.findViewById(R.id.tv_deposit);
        btnDeposit = (Button) view.findViewById(R.id.btn_deposit);
        btnDeposit.setOnClickListener(this);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void fetchData() {

    }

    @Override
    public void onClick(final View v) {
        // Both buttons share this handler and are told apart by view id; any other id falls
        // through with no action.
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_deposit:
                // The activity is started from the host activity before dismiss runs, so the new
                // screen is requested while the dialog is still attached.
                Intent intent = new Intent(mActivity, DepositActivity.class);
                startActivity(intent);
                dismiss();
                break;
        }
    }
}
