/*
 * Holds a province's id and name with its express fee as a double.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

/**
 * 类描述 省份
 */
public class ProvinceBean implements BaseModel {

    public int id;
    public String name;
    public double expressFee;
}
