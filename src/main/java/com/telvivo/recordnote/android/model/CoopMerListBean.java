/*
 * Wraps a list of CoopMerBean entries in one field.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

import java.util.List;

public class CoopMerListBean implements BaseModel {

    public List<CoopMerBean> list;
}
