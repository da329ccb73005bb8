/*
 * Holds the title, content, picture and nickname that describe one classify.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

public class ClassifyInfoBean implements BaseModel {

    public String title;
    public String content;
    public String pic;
    public String nickname;
}
