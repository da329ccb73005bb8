/*
 * Holds a comment's author, text, time and its list of replies.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentDetailBean implements BaseModel {

    public int userId;

    public String headimg;

    public String nickname;

    public String content;

    /**
     * Gson fills this field from either a createTime key or a create_time key.
     */
    @SerializedName(value = "createTime", alternate = {"create_time"})
    public String createTime;

    public List<ReplyBean> replyList;

}
