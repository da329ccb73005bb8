/*
 * Carries the push setting as a single int field.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

/**
 * 类描述 设置中
 */
public class SettingInfoBean implements BaseModel {

    public int isPush;
}
