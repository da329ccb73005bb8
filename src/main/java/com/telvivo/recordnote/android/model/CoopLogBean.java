/*
 * Records one cooperation log entry as a nickname and a time string.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

public class CoopLogBean implements BaseModel {

    public String nickname;
    public String createTime;
}
