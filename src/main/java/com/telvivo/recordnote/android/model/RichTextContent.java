/*
 * Holds a title with the ordered list of rich text blocks under it.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

import java.util.List;

public class RichTextContent implements BaseModel {

    public String title;
    public List<RichTextBean> richTextList;
}
