/*
 * Shows a dialog whose two buttons forward to the host activity: one for sorting and one for
 * receiving. onAttach requires the host to implement OnClick, and each button calls one of its two
 * methods. The dialog starts no screen and does not dismiss itself, so the host handles navigation
 * and closing. onCreateView removes the title and makes the window background transparent before
 * inflating the layout once per instance.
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
import android.widget.TextView;

import com.jiuyi.distributor.R;

public class DeliverySuccessDialog extends DialogFragment implements View.OnClickListener {
    private Activity mActivity;

    private View view;

    private TextView tvToSorting;
    private TextView tvToReceive;

    /**
     * The host activity, cast in onAttach. It is the only target of both buttons.
     */
    OnClick mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        try {
            // If the host does not implement OnClick, this fails at attach time with the host's
            // name in the message, rather than at the first tap.
            mListener = (OnClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() +
                    " must implement OnClick");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the layout's own shape visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (view == null) {
            view = inflater.inflate(R.layout.dialog_delivery_success, container);
        }
        initView(view);
        return view;
    }


    private void initView(View view) {
        tvToSorting = view.findViewById(R.id.tv_to_sorting);
        tvToSorting.setOnClickListener(this);
        tvToReceive = view.findViewById(R.id.tv_to_receive);
        tvToReceive.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to_sorting:
                // Navigation is left to the host; the dialog stays open unless the host dismisses
                // it.
                mListener.toSorting();
                break;
            case R.id.tv_to_receive:
                mListener.toReceive();
                break;
        }
    }

    /**
     * Host callbacks, one per button, called without arguments.
     */
    public interface OnClick {
        void toSorting();

        void toReceive();
    }
}
