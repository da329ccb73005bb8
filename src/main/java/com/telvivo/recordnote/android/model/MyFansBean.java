/*
 * Holds one fan's nickname, headimg and user id.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

public class MyFansBean implements BaseModel {

    public String nickname;
    public String headimg;
    public int userId;
}
