package com.evsatro.pic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 常用对话框
 */
public class AndroidClass {

    /** 带标题的列表对话框，点某项时回调 listener（which 为该项下标） */
    public static AlertDialog.Builder getListDialogBuilder(Context context, String[] items, String title,
                                                          DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener);
    }
}
