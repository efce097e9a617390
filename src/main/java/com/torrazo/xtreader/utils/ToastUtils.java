package com.torrazo.xtreader.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastUtils {
    /**
     * 弹出提示
     *
     * @param context
     * @param msg
     */
    public static void toastShow(Context context, String msg) {
        // Short duration. AppUtil calls Toast.LENGTH_LONG directly for its own messages.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 通过资源ID弹出提示
     *
     * @param context
     * @param msgId
     */
    public static void toastShow(Context context, int msgId) {
        // msgId must be a string resource; an unknown ID makes getString throw
        // Resources.NotFoundException.
        Toast.makeText(context, context.getString(msgId), Toast.LENGTH_SHORT).show();
    }

}
