/*
 * Holds one liked dynamic with its id and title and the author's headimg, nickname and user id.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

public class MyLikeBean implements BaseModel {

    public String headimg;
    public String nickname;
    public int dynamicId;
    public String title;
    public int userId;
}
