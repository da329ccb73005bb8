/*
 * Holds one cooperative dynamic with author, title, times, an isUpdate flag, the member count
 * memMun and the member list.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

import java.util.List;

public class CoopDynamicBean implements BaseModel {

    public int dynamicId;
    public String headimg;
    public String nickname;
    public String title;
    public String createTime;
    public String updateTime;
    public int isUpdate;
    public int memMun;
    public List<MemberBean> memList;
}
