/*
 * Pairs a label's numeric id with its text content.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

public class LabelBean implements BaseModel {

    public int labelId;
    public String content;
}
