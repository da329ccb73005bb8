/*
 * Static helpers that post events to the default EventBus. Each helper tags an event class with a
 * string type such as "close", "reload" or "logout", so subscribers can tell the actions apart.
 * Some helpers also attach a payload with setObject: a category id, a list of file ids parsed from
 * image URLs, or a push message bean. Subscribers receive these events only if they are registered
 * on the same default bus.
 */
package com.telvivo.recordnote.android.event;

import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DispatchEventBusUtils {
    /**
     * 登录成功
     */
    public static void sendMsg_loginSuccess() {
        EventBus.getDefault().post(new EventNavigationFragment("close"));
    }

    /**
     * Posts a reload to the home article list, with the category id boxed as an Integer payload.
     */
    public static void sendMsg_NaviHomeArticle(int categoryId) {
        EventNaviHomeArticleFragment event = new EventNaviHomeArticleFragment("reload");
        event.setObject(categoryId);
        EventBus.getDefault().post(event);
    }

    /**
     * 关闭PersonalEditFragment
     */
    public static void sendMsg_close_personalEditFragment() {
        EventBus.getDefault().post(new EventPersonalEditFragment("close"));
    }

    /**
     * 刷新记录
     */
    public static void sendMsg_NaviAssetRecord() {
        EventBus.getDefault().post(new EventNaviAssetRecordFragment("reload"));
    }

    /**
     * 刷新分类列表
     */
    public static void sendMsg_ArticleTypeDetail() {
        EventBus.getDefault().post(new EventArticleTypeDetailFragment("reload"));
    }


    /**
     * 刷新我的页面
     */
    public static void sendMsg_navigation_resume() {
        EventBus.getDefault().post(new EventNaviMineFragment("resume"));
    }

    /**
     * 编辑个人信息
     */
    public static void sendMsg_person_edit() {
        EventBus.getDefault().post(new EventPersonalHomepageFragment("reload"));
    }

    public static void sendMsg_ArticleListFragment() {
        EventBus.getDefault().post(new EventArticleListFragment("removeCollection"));
    }

    /**
     * 发布登录信息
     */
    public static void sendMsg_login() {
        EventBus.getDefault().post(new EventLoginStatusMessage("login"));
    }

    /**
     * 发布登出信息
     */
    public static void sendMsg_logout() {
        // The cache is cleared before the event is posted, so subscribers reacting to "logout"
        // already see no cached user.
        AccountUtil.getInstance().clearUserCache();
        EventBus.getDefault().post(new EventLoginStatusMessage("logout"));
    }

    /**
     * 删除文件
     */
    public static void sendMsg_deleteFile_picture(String targetUrl) {
        // The fileId is taken from the parsed URL. The single id is still wrapped in a list, so
        // subscribers get the same payload type for one deletion or many.
        String fileId = ImageUtils.parseImageUrl(targetUrl).fileId;

        EventNaviAssetRecordFragment event = new EventNaviAssetRecordFragment("deleteFilePicture");
        List<String> fileIds = new ArrayList<>();
        fileIds.add(fileId);
        event.setObject(fileIds);
        EventBus.getDefault().post(event);
    }

    /**
     * Posts the same event as the single-URL overload. URLs are converted in order, so the id list
     * keeps the input order, and an empty input posts an empty list.
     */
    public static void sendMsg_deleteFile_picture(List<String> targetUrls) {
        EventNaviAssetRecordFragment event = new EventNaviAssetRecordFragment("deleteFilePicture");
        List<String> fileIds = new ArrayList<>();

        for (String targetUrl : targetUrls) {
            fileIds.add(ImageUtils.parseImageUrl(targetUrl).fileId);
        }

        event.setObject(fileIds);
        EventBus.getDefault().post(event);
    }

    /**
     * 发送关闭文档编辑页面通知
     */
    public static void sendMsg_ArticleRichEditFragment_close() {
        EventBus.getDefault().post(new EventArticleRichEditFragment("close"));
    }

    /**
     * 消息推送：收到消息
     */
    public static void sendMsg_uMengPush_MessageHandler(PushMessageBean data) {
        EventUmengPushMessage event = new EventUmengPushMessage("UmengMessageHandler");
        event.setObject(data);
        EventBus.getDefault().post(event);
    }

    public static void sendMsg_message_new_status(boolean isLastStatus) {
    }

    /**
     * 消息推送：点击了通知
     */
    public static void sendMsg_uMengPush_NotificationClickHandler(PushMessageBean data) {
        EventUmengPushMessage event = new EventUmengPushMessage("UmengNotificationClickHandler");
        event.setObject(data);
        EventBus.getDefault().post(event);
    }

    /**
     * 协作邀请编辑成功后发送
     */
    public static void sendMsg_assetClubDetail_edtiCoop() {


        EventNaviAssetClubDetailFragment event = new EventNaviAssetClubDetailFragment("edtiCoop_success");
        // The event carries no payload; subscribers can only use its type string.
        event.setObject(null);
        EventBus.getDefault().post(event);
    }
}
