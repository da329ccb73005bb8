/*
 * Carries the content of a system classify as one string.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

/**
 * 类描述 系统分类的
 */
public class SysClassifyBean implements BaseModel {

    public String content;
}
