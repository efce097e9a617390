/*
 * Shared holder of at most one loading dialog showing 加载中: show first closes any earlier dialog
 * before opening a new one in the given context, and dismiss closes it and drops the reference.
 */
package com.torrazo.xtreader.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class UserProgressDialog {

    private static UserProgressDialog instance;
    private ProgressDialog dialog;

    public static synchronized UserProgressDialog getInstance() {
        if (instance == null) {
            instance = new UserProgressDialog();
        }
        return instance;
    }

    public void show(Context context) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
