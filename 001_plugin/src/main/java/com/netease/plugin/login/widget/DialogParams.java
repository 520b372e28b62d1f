/*
 * DialogBuilder or subclasses set the fields directly. The constructor only fixes the context and
 * a LayoutInflater obtained from it, and apply is the one place where the values reach a dialog.
 */
package com.netease.plugin.login.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Mutable holder of dialog settings. apply copies them onto a CustomAlertDialog before it is
 * shown.
 */
public class DialogParams {
    public final Context context;

    public final LayoutInflater inflater;

    public Drawable icon;

    public boolean cancelable = true;

    public CharSequence title;

    public CharSequence message;

    // buttons
    public CharSequence positiveText;

    public DialogInterface.OnClickListener positiveListener;

    public CharSequence negativeText;

    public DialogInterface.OnClickListener negativeListener;

    public CharSequence neutralText;

    public DialogInterface.OnClickListener neutralListener;

    public DialogInterface.OnCancelListener onCancelListener;

    public DialogInterface.OnKeyListener onKeyListener;

    public View customView;

    /**
     * -1 means no background resource; apply passes only values of zero or more.
     */
    public int backgroundRes = -1;

    public DialogParams(Context context) {
        this.context = context;
        cancelable = true;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void apply(CustomAlertDialog dialog) {

        // Key listener and background are applied only when set, whereas icon, title, message,
        // custom view, cancelable and cancel listener are passed even when null or left at their
        // defaults.
        if (onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener);
        }
        if (backgroundRes >= 0) {
            dialog.setBackgroundRes(backgroundRes);
        }
        dialog.setIcon(icon);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCustomView(customView);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(onCancelListener);
        // A button is set only when its text is non-null, so a listener without text is ignored,
        // while text with a null listener is still passed on with that null listener.
        if (positiveText != null) {
            dialog.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            dialog.setNegativeButton(negativeText, negativeListener);
        }
        if (neutralText != null) {
            dialog.setNeutralButton(neutralText, neutralListener);
        }
    }

}
