package com.evsatro.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待框
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setMessage("加载中...");
    }
}
