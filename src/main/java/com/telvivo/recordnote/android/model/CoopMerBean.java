/*
 * Describes one cooperation member by headimg, nickname, int status and a string menId.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

public class CoopMerBean implements BaseModel {
    public String headimg;
    public String nickname;
    public int status;
    public String menId;
}
