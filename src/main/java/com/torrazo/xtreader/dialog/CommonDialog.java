/*
 * A full-screen confirm/cancel dialog built from the dialog_common layout. The caller passes a
 * CommomDialogClick to the constructor and may change the message and button texts. Tapping either
 * button closes the dialog and then calls ok() or cancle() on that callback.
 */
package com.torrazo.xtreader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torrazo.xtreader.R;

/**
 * 通用消息对话框
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    private CommomDialogClick onClick;
    private static CommonDialog comDialog;

    private TextView tv_cancle, tv_ok, tv_content;

    public CommonDialog(Context context, CommomDialogClick onClick) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        // The content view must be set before the findViewById calls, or they would not find the
        // three text views.
        setContentView(R.layout.dialog_common);
        this.onClick = onClick;

        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_ok.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);

    }

    /**
     * @param content 对话框内容
     */
    public void setContent(String content) {
        tv_content.setText(content);
    }

    /**
     * @param text 确认按钮文字
     */
    public void setOkText(String text) {
        tv_ok.setText(text);
    }

    /**
     * @param text 取消按钮文字
     */
    public void setCancleText(String text) {
        tv_cancle.setText(text);
    }

    @Override
    public void onClick(View v) {
        // The dialog is cancelled before the callback runs, so the callback sees it already
        // closed; cancel() also fires any OnCancelListener set on the dialog.
        switch (v.getId()) {
            case R.id.tv_ok:
                cancel();
                onClick.ok();
                break;
            case R.id.tv_cancle:
                cancel();
                onClick.cancle();
                break;

        }
    }

    /**
     * 自定义回调接口
     */
    public interface CommomDialogClick {
        public void cancle();

        public void ok();
    }
}
