/*
 * Shows a dialog with a single confirm button that opens the merchant collection screen and then
 * closes itself. onAttach keeps the host activity for the intent. onCreateView removes the title
 * and makes the window background transparent, so only the inflated layout is visible.
 */
package com.evsatro.transit.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.transit.activities.CollectMerchantTransActivity;

public class CollectDialog extends DialogFragment implements View.OnClickListener {
    private Activity mActivity;

    private View view;
    private TextView tvConfirm;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // These window calls rely on the fragment being shown as a dialog; getDialog() returns
        // null when it is added as an ordinary fragment.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (view == null) {
            view = inflater.inflate(R.layout.dialog_collect,container);
        }
        initView(view);
        return view;
    }

    private void initView(View view){
        tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                Intent intent = new Intent(mActivity, CollectMerchantTransActivity.class);
                mActivity.startActivity(intent);
                // The dialog is dismissed after starting the activity, so it is gone when the user
                // comes back.
                dismiss();
                break;
        }
    }
}
