package com.evsatro.pic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框工具
 */
public class AndroidClass {

    /**
     * 带标题的列表对话框，点击第 which 项时回调 onClick
     */
    public static AlertDialog.Builder getListDialogBuilder(Context context, String[] items, String title,
            DialogInterface.OnClickListener onClick) {
        return new AlertDialog.Builder(context).setTitle(title).setItems(items, onClick);
    }
}
