/*
 * Wraps a list of CoopLogBean entries in one field.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

import java.util.List;

public class CoopLogListBean implements BaseModel {

    public List<CoopLogBean> list;
}
