/*
 * Stand-in for Material Dialogs' MaterialDialog (its AARs need appcompat, which
 * is not served): a framework AlertDialog showing the content and two buttons,
 * built with the Builder members that the app calls.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

public class MaterialDialog extends AlertDialog {

    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }
    }

    private final Builder builder;

    MaterialDialog(Builder builder) {
        super(builder.context, builder.theme == Theme.DARK
                ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        this.builder = builder;
        setMessage(builder.content);
        if (builder.positiveText != 0) {
            setButton(BUTTON_POSITIVE, builder.context.getString(builder.positiveText), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (MaterialDialog.this.builder.callback != null) {
                        MaterialDialog.this.builder.callback.onPositive(MaterialDialog.this);
                    }
                }
            });
        }
        if (builder.negativeText != 0) {
            // The negative button only dismisses here; the library also calls
            // ButtonCallback.onNegative.
            setButton(BUTTON_NEGATIVE, builder.context.getString(builder.negativeText), (OnClickListener) null);
        }
    }

    @Override
    public void show() {
        super.show();
        TextView message = (TextView) findViewById(android.R.id.message);
        // Only CENTER changes the message gravity here; the library also applies END.
        if (message != null && builder.contentGravity == GravityEnum.CENTER) {
            message.setGravity(Gravity.CENTER);
        }
    }

    public static class Builder {
        final Context context;
        ButtonCallback callback;
        Theme theme = Theme.LIGHT;
        CharSequence content;
        GravityEnum contentGravity = GravityEnum.START;
        int positiveText;
        int negativeText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder contentGravity(GravityEnum gravity) {
            this.contentGravity = gravity;
            return this;
        }

        public Builder positiveText(int resId) {
            this.positiveText = resId;
            return this;
        }

        public Builder negativeText(int resId) {
            this.negativeText = resId;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
