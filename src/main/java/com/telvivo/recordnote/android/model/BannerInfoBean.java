/*
 * Holds the text content of a banner as one string field.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

public class BannerInfoBean implements BaseModel {

    public String content;
}
