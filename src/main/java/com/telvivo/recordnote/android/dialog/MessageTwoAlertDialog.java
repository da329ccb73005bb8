/*
 * Builds a two-button message alert from its layout in the BaseDialog style. The ok and cancel
 * buttons are registered through BaseDialog's registerClickEvent once the dialog is shown.
 */
package com.telvivo.recordnote.android.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseDialog;

public class MessageTwoAlertDialog extends BaseDialog {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog =new AlertDialog.Builder(getContext(),R.style.BaseDialog)
                .setView(R.layout.dialog_alert_message_two).create();
        // Routes the show callback back to this fragment, so both buttons are registered in onShow
        // after the dialog is displayed.
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        registerClickEvent(R.id.ok_btn,R.id.cancel_btn);
    }


}
