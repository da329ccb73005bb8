/*
 * Shares one web link to the chosen platform. The link card is built from the title, description
 * and thumbnail, and the outcome reaches the given listener.
 */
package com.telvivo.recordnote.android.umeng;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * 友盟分享：以网页链接分享到指定平台
 */
public class UmengSocialUtil {

    public static void socialShare(Activity activity, SHARE_MEDIA platform, String title, String content, String url, String pic, UMShareListener listener) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        web.setThumb(pic);
        // share() starts the platform's share flow from the activity. Success, failure or cancel
        // are reported only through the listener.
        new ShareAction(activity)
                .setPlatform(platform)
                .withMedia(web)
                .setCallback(listener)
                .share();
    }
}
