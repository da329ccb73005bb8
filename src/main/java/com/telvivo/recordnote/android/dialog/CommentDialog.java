/*
 * Input dialog built from dialog_comment. A tap on tv_send reports the button to the click
 * listener and then closes the dialog, so the listener reads the typed text from the dialog it is
 * passed.
 */
package com.telvivo.recordnote.android.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseDialog;

/**
 * 评论/回复输入框，点击发送交给 OnClickListener
 */
public class CommentDialog extends BaseDialog {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.BaseDialog)
                .setView(R.layout.dialog_comment).create();
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // tv_send is the only registered view, so other taps neither call the listener nor close
        // the dialog.
        registerClickEvent(R.id.tv_send);
    }
}
