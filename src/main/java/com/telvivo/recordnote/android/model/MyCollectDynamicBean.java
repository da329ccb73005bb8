/*
 * Holds one collected dynamic; here likeNum is a double, while the counters in the other dynamic
 * beans are ints.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

public class MyCollectDynamicBean implements BaseModel {

    public int dynamicId;
    public String title;
    public int commentNum;
    public double likeNum;
    public String content;
    public String createTime;
}
