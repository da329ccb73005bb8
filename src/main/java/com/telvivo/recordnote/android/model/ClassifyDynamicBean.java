/*
 * Holds one dynamic shown under a classify, with author, text, counters and the isSelect flag that
 * ClassifyBean reads and sets during selection.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

/**
 * des  类种 动态
 */
public class ClassifyDynamicBean implements BaseModel {

    public int dynamicId;
    public String headimg;
    public String nickname;
    public String title;
    public String content;
    public String substance;
    public int isCooperation;
    public String createTime;
    public int likeNum;
    public int commentNum;
    public int isOpen;
    public String img;
    public boolean isSelect;
}
