/*
 * Action menu built from dialog_comment_select. Each of the views reply, delete and report calls
 * the click listener and then closes the dialog, and the listener tells them apart by the tapped
 * view's id.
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
 * 评论操作：回复 / 删除 / 举报
 */
public class CommentSelectDialog extends BaseDialog {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.BaseDialog)
                .setView(R.layout.dialog_comment_select).create();
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // Runs from onShow, when getDialog() holds the layout views these ids are looked up in.
        registerClickEvent(R.id.reply, R.id.delete, R.id.report);
    }
}
