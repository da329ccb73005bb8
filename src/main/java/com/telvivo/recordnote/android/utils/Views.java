/*
 * findViewById shortcuts for views and dialogs; the caller's variable type picks T, so no cast is
 * written.
 */
package com.telvivo.recordnote.android.utils;

import android.app.Dialog;
import android.view.View;

public class Views {
    public static <T extends View> T find(View parent, int id) {
        return parent.findViewById(id);
    }

    public static <T extends View> T find(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }
}
