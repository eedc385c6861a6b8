/*
 * Shows an alert asking the user to finish phone setup. One button opens PhoneSetUpActivity; the
 * other records in preferences that setup is done.
 */
package com.evsatro.jpush;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.evsatro.activity.PhoneSetUpActivity;
import com.evsatro.util.SharedPreferenceUtil;

public class PushDialog {
    /**
     * Used both to build the dialog and to start the setup activity, so it must be a context that
     * can show dialogs.
     */
    private Context mContext;

    public PushDialog(Context context) {
        this.mContext = context;
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("!重要提示");
        builder.setMessage("为帮助您正常接单，请进入【个人中心】-【手机接单设置】按设置指南完成手机基本设置");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, PhoneSetUpActivity.class);
                // Starts without NEW_TASK, which works only when mContext is an activity.
                mContext.startActivity(intent);
            }
        });
        builder.setNegativeButton("已设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only this button sets havesetphone; choosing setup leaves it unchanged.
                SharedPreferenceUtil.putBoolean("havesetphone", true);
            }
        });
        builder.create().show();
    }
}
