/*
 * Carries a login token string and an int hasPerfect flag.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

public class LoginTokenBean implements BaseModel {

    public String token;
    public int hasPerfect;
}
