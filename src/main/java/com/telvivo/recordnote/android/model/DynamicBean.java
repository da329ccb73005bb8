/*
 * Holds one dynamic in a list: user id, headimg, nickname, title, content, image, cooperation
 * flag, time, and like and comment counts.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

public class DynamicBean implements BaseModel {

    public int userId;
    public String dynamicId;
    public String headimg;
    public String nickname;
    public String title;
    public String content;
    public String img;
    public int isCooperation;
    public String createTime;
    public int likeNum;
    public int commentNum;

}
