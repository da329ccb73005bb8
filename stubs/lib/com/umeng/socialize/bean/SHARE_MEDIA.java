// Stand-in for the Umeng share SDK platform enum (the platforms the app shares to).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN, WEIXIN_CIRCLE
}
