/*
 * Holds one rich text block as an int type and a content string; the empty constructor leaves type
 * at 0 and content null.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

public class RichTextBean implements BaseModel {

    public int type;
    public String content;

    public RichTextBean() {
    }

    public RichTextBean(int type, String content) {
        this.type = type;
        this.content = content;
    }
}
