/*
 * Pairs a city name with its numeric id in two public fields.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

/**
 * 类描述 城市
 */
public class CityBean implements BaseModel {

    public String name;
    public int id;
}
