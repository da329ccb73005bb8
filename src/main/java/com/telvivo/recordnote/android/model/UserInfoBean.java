/*
 * Holds a user's profile: an int userId and a separate string id, nickname, headimg, signature,
 * labels, sex, tel, focus and fan counts, isFocus and a token.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

public class UserInfoBean implements BaseModel {

    public int userId;
    public String id;
    public String nickname;
    public String headimg;
    public String signature;
    public String labels;
    public int sex;
    public String tel;
    public int focusNum;
    public int fansNum;
    public int isFocus;
    public String token;
}
