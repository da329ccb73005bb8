/*
 * Holds the full detail of one order: receiver contact and address, item, quantity, status, order
 * number, price, size, paper, cover and remark options, and string times for creation, finish,
 * refund and cancel.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

public class OrderDetailBean implements BaseModel {

    public String consignee;//收货人
    public String telephone;
    public String address;
    public String pic;
    public String name;
    public int num;
    public int status;
    public String orderNo;
    public double money;//商品总价
    public int size;//规格
    public int paper;//纸类
    public String coverMaterial;// 封面材料
    public String remarks;//备注
    public String createTime;
    public String finishTime;
    public String refundTime;
    public String cancelTime;
}
