/*
 * Holds one photo entry: its dynamic id, title, image string and time.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

public class PhotoBean implements BaseModel {

    public int dynamicId;
    public String title;
    public String img;
    public String createTime;
}
