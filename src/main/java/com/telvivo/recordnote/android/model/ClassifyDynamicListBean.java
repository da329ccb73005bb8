/*
 * Wraps a list of ClassifyDynamicBean entries in a single field.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

import java.util.List;

public class ClassifyDynamicListBean implements BaseModel {

    public List<ClassifyDynamicBean> list;

}
