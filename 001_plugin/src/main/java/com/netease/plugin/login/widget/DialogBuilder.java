/*
 * Chained setters collect a message and up to three button texts with listeners into a
 * DialogParams. create then builds a CustomAlertDialog and has params.apply copy every setting
 * onto it. Settings not exposed here keep their DialogParams defaults unless a subclass changes
 * the protected params field.
 */
package com.netease.plugin.login.widget;

import android.content.Context;
import android.content.DialogInterface;

public class DialogBuilder {

    private final Context context;

    protected DialogParams params;

    public DialogBuilder(Context context) {
        this.context = context;
        params = new DialogParams(context);
    }

    public DialogBuilder setMessage(CharSequence message) {
        params.message = message;
        return this;
    }

    public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.positiveText = text;
        params.positiveListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.negativeText = text;
        params.negativeListener = listener;
        return this;
    }

    public DialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.neutralText = text;
        params.neutralListener = listener;
        return this;
    }

    /**
     * Each call makes a new dialog from the same params, so calling create twice gives two dialogs
     * with identical settings.
     */
    public CustomAlertDialog create() {
        CustomAlertDialog dialog = new CustomAlertDialog(context);
        params.apply(dialog);
        return dialog;
    }
}
