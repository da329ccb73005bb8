/*
 * Holds one reply: the author's id and name, the addressee's id and name, the text, the time and
 * the reply id.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

public class ReplyBean implements BaseModel {

    public int userId;
    public String userName;
    public int toUserId;
    public String toName;
    public String content;
    public String createTime;
    public int replyId;
}
