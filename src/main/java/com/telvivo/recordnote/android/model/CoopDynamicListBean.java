/*
 * Holds a list of cooperative dynamics and can put each author at the front of its own member
 * list.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述 合作记录列表
 */
public class CoopDynamicListBean implements BaseModel {

    public List<CoopDynamicBean> list;

    /**
     * 把作者本人作为第一个成员加入每条记录的成员列表
     */
    public List<CoopDynamicBean> getAllList() {
        // list must be non-null; entries are edited in place, so each call prepends one more
        // author entry and raises memMun by one again.
        for (CoopDynamicBean coopDynamicBean : list) {
            if (coopDynamicBean.memList == null) {
                coopDynamicBean.memList = new ArrayList<>();
            }
            coopDynamicBean.memMun++;
            MemberBean mb = new MemberBean();
            mb.heading = coopDynamicBean.headimg;
            mb.nickname = coopDynamicBean.nickname;
            coopDynamicBean.memList.add(0, mb);
        }
        return list;
    }
}
