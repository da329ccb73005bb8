/*
 * Builds an alert dialog from the article-publish-success layout in the BaseDialog style. Once the
 * dialog is shown, it registers the finish and btn_invide buttons through BaseDialog's
 * registerClickEvent.
 */
package com.telvivo.recordnote.android.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseDialog;

public class ArticlePublishSuccessDialog extends BaseDialog {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog =new AlertDialog.Builder(getContext(),R.style.BaseDialog)
                .setView(R.layout.dialog_alert_article_publish_success).create();
        // The listener is this dialog fragment itself, so onShow below runs whenever the dialog
        // appears.
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        registerClickEvent(R.id.btn_finish,R.id.btn_invide);
    }
}
