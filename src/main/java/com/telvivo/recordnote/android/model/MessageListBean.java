/*
 * Wraps a list of messages together with summary fields for likes and an isSysMsg flag.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

import java.util.List;

public class MessageListBean implements BaseModel {

    public List<MessageBean> list;
    public int likeUserId;
    public int isLike;
    public int likeNum;
    public String likeHeadimg;
    public String likeNickname;
    public int isSysMsg;// 是否有系统消息
}
