/*
 * Shares a ShareInfoBean's title, content, url and pic to a social target chosen by the id of the
 * clicked view. Each target gets its own UMShareListener that reports the outcome with short
 * toasts on the given activity. QQ, WEIXIN and WEIXIN_CIRCLE report success, failure and cancel.
 * SINA reports only failure.
 */
package com.telvivo.recordnote.android.umeng;

import android.app.Activity;
import android.view.View;

import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.model.ShareInfoBean;
import com.telvivo.recordnote.android.utils.Msgs;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UmengMainUtil {

    public static void shareUmengSocialUtil(final Activity activity, View view, final ShareInfoBean shareInfoVO) {
        // With no share info there is nothing to send, so the user gets an error toast and no
        // share starts.
        if (shareInfoVO == null) {
            Msgs.shortToast(activity, "获取分享信息失败");
            return;
        }
        // The view id picks the target. An id matching no case falls out of the switch without
        // sharing and without any message.
        switch (view.getId()) {
            // QQ: shows a toast for success, error and cancel.
            case R.id.tv_qq:
                UmengSocialUtil.socialShare(activity, SHARE_MEDIA.QQ, shareInfoVO.title, shareInfoVO.content, shareInfoVO.url, shareInfoVO.pic, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Msgs.shortToast(activity, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Msgs.shortToast(activity, "分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Msgs.shortToast(activity, "取消分享");
                    }
                });
                break;
            case R.id.tv_wb:
                // SINA: only onError shows a toast; success and cancel pass silently.
                UmengSocialUtil.socialShare(activity, SHARE_MEDIA.SINA, shareInfoVO.title, shareInfoVO.content, shareInfoVO.url, shareInfoVO.pic, new UMShareListener() {
                    @Override

                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Msgs.shortToast(activity, "分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                });
                break;
            // Two view ids lead to the same WEIXIN share, so either button behaves identically.
            case R.id.tv_wx:
            case R.id.img_share_wx:
                UmengSocialUtil.socialShare(activity, SHARE_MEDIA.WEIXIN, shareInfoVO.title, shareInfoVO.content, shareInfoVO.url, shareInfoVO.pic, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Msgs.shortToast(activity, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Msgs.shortToast(activity, "分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Msgs.shortToast(activity, "取消分享");
                    }
                });
                break;
            // Two view ids lead to the same WEIXIN_CIRCLE share, with the same three toasts as
            // WEIXIN.
            case R.id.tv_pyq:
            case R.id.img_share_wx_circle:
                UmengSocialUtil.socialShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, shareInfoVO.title, shareInfoVO.content, shareInfoVO.url, shareInfoVO.pic, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Msgs.shortToast(activity, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Msgs.shortToast(activity, "分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Msgs.shortToast(activity, "取消分享");
                    }
                });
                break;

        }
    }
}
