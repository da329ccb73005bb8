/*
 * Holds another user's id, headimg, nickname and an isFocus flag.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

public class OhtersBean implements BaseModel {

    public int userId;
    public String headimg;
    public String nickname;
    public int isFocus;
}
