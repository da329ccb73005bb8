/*
 * Carries one message of an int type with its dynamic and sender, plus separate fields for comment
 * text, reply author and text, and an invitation's sender and id.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

public class MessageBean implements BaseModel {

    public String messageId;
    public int type;
    public int dynamicId;
    public int userId;
    public String headimg;
    public String nickname;
    public String title;
    public String content;
    public String createTime;
    public String commentContent;
    public String replyHeadimg;
    public String replyNickname;
    public String inviteHeadimg;
    public String inviteNickname;
    public String inviteId;
    public String replyContent;
}
