/*
 * Wraps a list of DynamicBean entries in one field.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

import java.util.List;

public class DynamicListBean implements BaseModel {

    public List<DynamicBean> list;
}
