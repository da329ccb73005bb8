/*
 * Dialog that shows dialog_album_select in the BaseDialog style; once it is shown, a tap on
 * tv_save or tv_detail goes to the click listener and closes the dialog.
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
 * 图片菜单：保存图片 / 查看文章
 */
public class AlbumSelectDialog extends BaseDialog {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.BaseDialog)
                .setView(R.layout.dialog_album_select).create();
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // Registered in onShow because the views of an AlertDialog built with setView exist only
        // once it is shown.
        registerClickEvent(R.id.tv_save, R.id.tv_detail);
    }
}
