/*
 * Summarizes one order: id, item name and picture, quantity, int status and a double money amount.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

public class OrderBean implements BaseModel {

    public int orderId;
    public String name;
    public String pic;
    public int num;
    public int status;
    public double money;
}
