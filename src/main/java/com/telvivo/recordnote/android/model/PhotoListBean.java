/*
 * Groups photos under a time string, with an int position and the list of PhotoBean entries.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

import java.util.List;

public class PhotoListBean implements BaseModel {

    public String time;
    public int position;
    public List<PhotoBean> list;
}
