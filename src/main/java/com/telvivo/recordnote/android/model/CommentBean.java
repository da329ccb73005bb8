/*
 * Holds one comment with its author, text, time, string id and replies.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

import java.util.List;

public class CommentBean implements BaseModel {

    public int userId;
    public String headimg;
    public String nickname;
    public String content;
    public String createTime;
    public String commentId;
    public List<ReplyBean> replyList;
    /**
     * Stored on its own, so nothing here ties it to the size of replyList.
     */
    public int replyNum;// 回复的条数
}
