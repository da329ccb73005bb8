/*
 * Holds a user's id, nickname, headimg and int relation flags, plus an isChecked value.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

/**
 * 类描述 用户简要信息
 */
public class UserBreafBean implements BaseModel {

    public int userId;
    public String nickname;
    public String headimg;
    public int isShield;//是否屏蔽
    public int isFocus;//是否关注
    public int isCoop;//是否合作过
    public int isChecked;

    public UserBreafBean() {

    }

    /**
     * Sets only nickname and userId, so headimg stays null and every flag stays 0.
     */
    public UserBreafBean(String nickname, int userId) {
        this.nickname = nickname;
        this.userId = userId;
    }
}
