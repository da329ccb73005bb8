/*
 * Holds a pushed message's id, int type and login key, which the three-argument constructor sets
 * and the empty one leaves at their defaults.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

/**
 * 类描述 推送消息
 */
public class PushMessageBean implements BaseModel {

    public String msgId;
    public int type;
    public String loginKey;

    public PushMessageBean() {
    }

    public PushMessageBean(String msgId, int type, String loginKey) {
        this.msgId = msgId;
        this.type = type;
        this.loginKey = loginKey;
    }
}
