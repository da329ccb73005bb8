/*
 * Wraps a list of ClassifyBean entries in one field.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

import java.util.List;

public class ClassifyListBean implements BaseModel {

    public List<ClassifyBean> list;
}
