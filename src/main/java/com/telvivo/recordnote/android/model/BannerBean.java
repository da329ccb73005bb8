/*
 * Describes one banner by id, linked dynamic id, picture string and int type, and can build a
 * placeholder banner list.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class BannerBean implements BaseModel {

    public int bannerId;
    public String dynamicId;
    public String pic;
    public int type;

    /**
     * Returns a new list of four default-constructed banners on each call, so every field is 0 or
     * null; it reads nothing from this instance.
     */
    public List<BannerBean> getTestData() {
        List<BannerBean> datas = new ArrayList<>();
        datas.add(new BannerBean());
        datas.add(new BannerBean());
        datas.add(new BannerBean());
        datas.add(new BannerBean());
        return datas;
    }
}
