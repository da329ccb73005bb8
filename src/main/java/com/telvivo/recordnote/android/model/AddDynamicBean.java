/*
 * Carries the numeric id of a dynamic as a single public int field.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

/**
 * 类描述 添加动态
 */
public class AddDynamicBean implements BaseModel {

    public int dynamicId;
}
