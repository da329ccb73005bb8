/*
 * Wraps a list of UserBreafBean entries in one field.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

import java.util.List;

/**
 * 类描述 用户简要信息List
 */
public class UserBreafListBean implements BaseModel {

    public List<UserBreafBean> list;
}
