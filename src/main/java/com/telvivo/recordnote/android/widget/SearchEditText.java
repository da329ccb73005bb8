/*
 * An EditText subclass with no added behaviour; the two-argument constructor lets XML inflate it.
 */
package com.telvivo.recordnote.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Search box placed in the toolbar.
 */
public class SearchEditText extends EditText {
    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
