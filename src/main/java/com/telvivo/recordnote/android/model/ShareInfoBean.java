/*
 * Holds the title, picture, url and content used for a share.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

public class ShareInfoBean implements BaseModel {

    public String title;
    public String pic;
    public String url;
    public String content;
}
