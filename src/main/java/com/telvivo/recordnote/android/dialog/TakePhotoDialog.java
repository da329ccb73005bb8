/*
 * Menu built from dialog_take_photo with two actions, tv_take and tv_photo. Each tap goes to the
 * click listener, keyed by view id, before the dialog closes.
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
 * 选择图片：拍照 / 从相册选取
 */
public class TakePhotoDialog extends BaseDialog {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.BaseDialog)
                .setView(R.layout.dialog_take_photo).create();
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // Registers after super.onShow has passed the show event to any OnShowListener.
        registerClickEvent(R.id.tv_take, R.id.tv_photo);
    }
}
