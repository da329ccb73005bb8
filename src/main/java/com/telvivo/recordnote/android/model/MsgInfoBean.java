/*
 * Holds a user application message with its type, application id, the other user's details, a long
 * communication value, a time range, validity, an authorization type, equId, identifier and a
 * first-request flag.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

public class MsgInfoBean implements BaseModel {

    public int type;
    public int userApplyId;//申请ID

    public int otherUserId;//对方用户ID
    public String otherUserName;//对方用户名
    public String otherUserHead;//对方用户头像
    public long communication;
    public String startTime;//起始时间
    public String endTime;//结束时间
    public int isEffective;
    public int authorizeType;//授权类型
    public int equId;
    public String identifier;


    public boolean isNewFriend;//是不是第一次请求
    public String nickname;//昵称
}
