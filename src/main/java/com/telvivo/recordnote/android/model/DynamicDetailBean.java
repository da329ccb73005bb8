/*
 * Holds the full detail of one dynamic, including like and collection flags, classify id, a labels
 * string, open and delete flags, the user id and an edition number.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

public class DynamicDetailBean implements BaseModel {

    public int isLike;
    public String dynamicId;
    public String headimg;
    public String nickname;
    public String title;
    public String content;
    public int classifyId;
    public int likeNum;
    public int commentNum;
    public String createTime;
    public int isCollection;
    public String labels;
    public int isOpen;
    public int is_delete;

    public int userId;
    public int edition;
}
