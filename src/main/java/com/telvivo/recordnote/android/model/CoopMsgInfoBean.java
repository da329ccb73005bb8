/*
 * Holds a cooperation message with its dynamic, author, status and members, and can add the author
 * as a member.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class CoopMsgInfoBean implements BaseModel {

    public String dynamicId;
    public String title;
    public String headimg;
    public String nickname;
    public int status;
    public String createTime;
    public int memMun;
    public List<CoopMerBean> memList;

    /**
     * Appends the author at the end of memList, creating the list when null; unlike CoopInfoBean
     * it leaves memMun unchanged and sets no menId.
     */
    public void addCreateMember() {
        if (memList == null) {
            memList = new ArrayList<>();
        }
        CoopMerBean coopMerBean = new CoopMerBean();
        coopMerBean.headimg = headimg;
        coopMerBean.nickname = nickname;
        memList.add(coopMerBean);
    }
}
