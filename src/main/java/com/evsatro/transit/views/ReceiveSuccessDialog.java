/*
 * Shows a success dialog with two links, and each link returns to TransitActivity on a different
 * tab. Both relaunch it with FLAG_ACTIVITY_CLEAR_TOP and the extras top set to 0 and tab set to 0
 * or 1.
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
import com.evsatro.transit.activities.TransitActivity;

//接收成功dialog
public class ReceiveSuccessDialog extends DialogFragment implements View.OnClickListener {
    private Activity mActivity;
    private View view;
    private TextView tvToReceiving;
    private TextView tvToReceived;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Removes the window title and makes the window background transparent, so only the inflated
     * layout's own shape shows. The view is inflated once per instance and then reused.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (view == null) {
            view = inflater.inflate(R.layout.dialog_receive_success, container);
        }
        initView(view);

        return view;
    }

    private void initView(View view) {
        tvToReceiving = (TextView) view.findViewById(R.id.tv_to_receiving);
        tvToReceiving.setOnClickListener(this);
        tvToReceived = (TextView) view.findViewById(R.id.tv_to_received);
        tvToReceived.setOnClickListener(this);
    }

    /**
     * tv_to_received sends tab 1 and tv_to_receiving sends tab 0, both with top 0. CLEAR_TOP
     * finishes any activities stacked above an existing TransitActivity in the task, so Back does
     * not lead to them again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to_received:
                Intent intent = new Intent(mActivity, TransitActivity.class);
                //返回首页
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("top", 0);
                intent.putExtra("tab", 1);
                mActivity.startActivity(intent);
                break;
            case R.id.tv_to_receiving:
                Intent intent1 = new Intent(mActivity, TransitActivity.class);
                //返回首页
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.putExtra("top", 0);
                intent1.putExtra("tab", 0);
                mActivity.startActivity(intent1);
                break;
        }
    }
}
