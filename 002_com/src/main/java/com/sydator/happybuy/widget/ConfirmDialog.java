/*
 * Puts a single-line text field into the dialog. Pressing confirm trims the text and, if anything
 * is left, starts the nickname update, which reports back through the caller's listener.
 */
package com.sydator.happybuy.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.sydator.happybuy.login.LotteryServiceImpl;
import com.netease.caipiao.publicservice.ActionDoneListener;
import com.netease.caipiaohyg.R;
import com.netease.tech.uibusimpl.CustomAlertDialog;

/**
 * Asks for the nickname and saves it through LotteryServiceImpl.updateNickName; listener gets the
 * result.
 */
public class ConfirmDialog extends CustomAlertDialog implements DialogInterface.OnClickListener {

    private final EditText input;
    private final ActionDoneListener listener;

    public ConfirmDialog(Context context, ActionDoneListener listener) {
        super(context);
        this.listener = listener;
        input = new EditText(context);
        input.setSingleLine();
        setTitle(R.string.niciname_default_lable);
        setCustomView(input);
        setNegativeButton(context.getString(R.string.cancel), null);
        setPositiveButton(context.getString(R.string.confirm), this);
    }

    public void display() {
        show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String nickName = input.getText().toString().trim();
        // Blank or whitespace-only input is ignored without calling listener, so in that case the
        // caller gets no answer at all.
        if (nickName.length() > 0) {
            LotteryServiceImpl.getInstance().updateNickName(nickName, listener);
        }
    }
}
