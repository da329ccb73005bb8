/*
 * DialogFragment base that routes taps on chosen dialog views to one callback and then closes the
 * dialog. It is its own OnShowListener, so subclasses can register views in onShow, when the
 * dialog's content exists. Show and dismiss events are passed on to optional listeners held in
 * plain fields.
 */
package com.telvivo.recordnote.android.base;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * Subclasses build the dialog with setOnShowListener(this) and register their buttons in onShow.
 * A tap on a registered view goes to the OnClickListener, then the dialog closes.
 */
public class BaseDialog extends DialogFragment implements DialogInterface.OnShowListener {
    private OnClickListener mOnClickListener;
    private OnShowListener mOnShowListener;
    private OnDismissListener mOnDismissListener;

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setOnShowListener(OnShowListener listener) {
        mOnShowListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (mOnShowListener != null) {
            mOnShowListener.onShow(dialog);
        }
    }

    protected void registerClickEvent(int... viewIds) {
        for (int id : viewIds) {
            // findViewById returns null for an id that is not in the dialog's layout, so such an
            // id throws here.
            getDialog().findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        // which is always 0, so the listener tells the buttons apart by v.getId().
                        mOnClickListener.onClick(getDialog(), v, 0);
                    }
                    // Closes even when no listener is set; the state-loss variant does not throw
                    // if the host has already saved its state.
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the framework's own dismiss handling.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    public interface OnClickListener {
        void onClick(DialogInterface dialog, View v, int which);
    }

    public interface OnShowListener {
        void onShow(DialogInterface dialog);
    }

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog);
    }
}
