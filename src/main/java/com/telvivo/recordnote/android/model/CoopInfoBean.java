/*
 * Holds cooperative dynamic details and can insert the author as the first member.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述 合作记录详情
 */
public class CoopInfoBean implements BaseModel {

    public int authorId;
    public String headimg;
    public String nickname;
    public String title;
    public String createTime;
    public int memMun;
    public List<MemberBean> memList;

    /**
     * Builds a member from nickname, headimg and authorId, inserts it at index 0 and raises memMun
     * by one; a null memList is first replaced by an empty list.
     */
    public void addCreateMember() {
        MemberBean mb = new MemberBean();
        mb.nickname = nickname;
        mb.heading = headimg;
        mb.menId = authorId;
        if (memList == null) {
            memList = new ArrayList<>();
        }
        memList.add(0, mb);
        memMun ++;
    }
}
