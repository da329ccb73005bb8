/*
 * Carries a list of file ids, held as strings, in one field.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

import java.util.List;

public class FileIdListBean implements BaseModel {

    public List<String> fileIdList;
}
