/*
 * Builds a brief-user copy that adds alpha and position fields.
 */
package com.telvivo.recordnote.android.model;

/**
 * 类描述 带排序的简要信息
 */
public class UserBreafSortBean extends UserBreafBean {

    // 排序用
    public String alpha;
    public int position;

    public UserBreafSortBean() {

    }

    /**
     * Copies all seven UserBreafBean fields from ubb, which must be non-null, and leaves alpha
     * null and position 0; a field added to the parent must be copied here as well.
     */
    public UserBreafSortBean(UserBreafBean ubb) {
        userId = ubb.userId;
        nickname = ubb.nickname;
        headimg = ubb.headimg;
        isShield = ubb.isShield;
        isFocus = ubb.isFocus;
        isCoop = ubb.isCoop;
        isChecked = ubb.isChecked;
    }

}
