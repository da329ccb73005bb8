/*
 * Wraps a list of MyLikeBean entries in one field.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

import java.util.List;

public class MyLikeListBean implements BaseModel {

    public List<MyLikeBean> list;
}
