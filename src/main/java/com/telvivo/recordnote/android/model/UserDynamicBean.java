/*
 * Holds one dynamic from a user's list: id, headimg, nickname, title, content, time, like and
 * comment counts, and image.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

public class UserDynamicBean implements BaseModel {

    public int dynamicId;
    public String headimg;
    public String nickname;
    public String title;
    public String content;
    public String createTime;
    public int likeNum;
    public int commentNum;
    public String img;
}
