/*
 * Wraps a list of CommentBean entries in one field.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

import java.util.List;

public class CommentListBean implements BaseModel {

    public List<CommentBean> list;
}
