/*
 * Holds one system message with title, time, content and an int type.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

public class SysMsgBean implements BaseModel {

    public String title;
    public String createTime;
    public String content;
    public int type;
}
