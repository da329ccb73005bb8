/*
 * Wraps a list of UserDynamicBean entries in one field.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

import java.util.List;

public class UserDynamicListBean implements BaseModel {

    public List<UserDynamicBean> list;
}
