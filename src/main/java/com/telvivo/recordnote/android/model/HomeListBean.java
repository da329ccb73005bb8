/*
 * Wraps a list of FriendBean entries, each holding a user id, headimg, real name, tel and an
 * isFriend flag.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

import java.util.List;

public class HomeListBean implements BaseModel {

    public List<FriendBean> list;

    public static class FriendBean implements BaseModel {

        public int userId;
        public String headimg;
        public String realname;
        public String tel;
        public int isFriend;
    }
}
