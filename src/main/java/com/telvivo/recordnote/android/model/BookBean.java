package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

/**
 * 类描述 书籍
 */
public class BookBean implements BaseModel {

    /**
     * The three fields are independent strings, and any of them may be null.
     */
    public String bookName;//书名
    public String bookBack;//书背后
    public String bookFront;//书正面
}
