/*
 * Share target menu built from dialog_share. tv_pyq, tv_wx, tv_qq and tv_wb are registered on
 * show, and the click listener learns the choice from the tapped view's id before the dialog
 * closes.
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
 * 分享到：朋友圈 / 微信 / QQ / 微博
 */
public class ShareDialog extends BaseDialog {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.BaseDialog)
                .setView(R.layout.dialog_share).create();
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // All four views must be in the layout, or registration throws.
        registerClickEvent(R.id.tv_pyq, R.id.tv_wx, R.id.tv_qq, R.id.tv_wb);
    }
}
