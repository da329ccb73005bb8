/*
 * Wraps a list of SysMsgBean entries in one field.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

import java.util.List;

public class SysMsgListBean implements BaseModel {

    public List<SysMsgBean> list;
}
