/*
 * Static launch helpers for the app's screens and its push-token service. Each one builds an
 * explicit Intent for its target, attaches extras and starts it, and no state is shared between
 * calls. Context helpers call startActivity and get nothing back. Fragment helpers build the
 * Intent from fragment.getContext() and call fragment.startActivityForResult, so the result
 * returns to that fragment's onActivityResult with the caller's requestCode. The started screen
 * must read each extra under the same key and type, so a change here must be matched there. Where
 * several helpers open one screen, the extras they send are what tell the entry modes apart.
 */
package com.telvivo.recordnote.android;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.activity.AboutUsActivity;
import com.telvivo.recordnote.android.activity.ArticleCommentDetailActivity;
import com.telvivo.recordnote.android.activity.ArticleDetailActivity;
import com.telvivo.recordnote.android.activity.ArticleLabelManagerActivity;
import com.telvivo.recordnote.android.activity.ArticleLabelModifyActivity;
import com.telvivo.recordnote.android.activity.ArticleMoveClassifyActivity;
import com.telvivo.recordnote.android.activity.ArticleRichEditActivity;
import com.telvivo.recordnote.android.activity.ArticleTypeAddActivity;
import com.telvivo.recordnote.android.activity.ArticleTypeChoiceActivity;
import com.telvivo.recordnote.android.activity.ArticleTypeDetailActivity;
import com.telvivo.recordnote.android.activity.CoopInviteMemberListActivity;
import com.telvivo.recordnote.android.activity.CoopInviteMessageDetailActivity;
import com.telvivo.recordnote.android.activity.CoopInvitingMemberActivity;
import com.telvivo.recordnote.android.activity.FeedbackActivity;
import com.telvivo.recordnote.android.activity.LoginModuleActivity;
import com.telvivo.recordnote.android.activity.MineAttentionListActivity;
import com.telvivo.recordnote.android.activity.MineAttentionSearchListActivity;
import com.telvivo.recordnote.android.activity.MineCollectionActivity;
import com.telvivo.recordnote.android.activity.MineFansListActivity;
import com.telvivo.recordnote.android.activity.NaviAssetClubDetailActivity;
import com.telvivo.recordnote.android.activity.NavigationActivity;
import com.telvivo.recordnote.android.activity.OrderDetailActivity;
import com.telvivo.recordnote.android.activity.PersonalEditActivity;
import com.telvivo.recordnote.android.activity.PersonalHomepageActivity;
import com.telvivo.recordnote.android.activity.PhotoViewActivity;
import com.telvivo.recordnote.android.activity.PrintArticleOrderOneActivity;
import com.telvivo.recordnote.android.activity.PrintArticleOrderPayActivity;
import com.telvivo.recordnote.android.activity.PrintArticleOrderTwoActivity;
import com.telvivo.recordnote.android.activity.PrintArticleSelectActivity;
import com.telvivo.recordnote.android.activity.PrintArticleSortActivity;
import com.telvivo.recordnote.android.activity.PrintBookEditActivity;
import com.telvivo.recordnote.android.activity.RegisterProtocolActivity;
import com.telvivo.recordnote.android.activity.SearchArticleActivity;
import com.telvivo.recordnote.android.activity.SettingActivity;
import com.telvivo.recordnote.android.activity.SysMessageListActivity;
import com.telvivo.recordnote.android.activity.WebviewShowActivity;
import com.telvivo.recordnote.android.activity.ZanMessageListActivity;
import com.telvivo.recordnote.android.model.ClassifyDynamicListBean;
import com.telvivo.recordnote.android.model.ClassifyInfoBean;
import com.telvivo.recordnote.android.model.DynamicDetailBean;
import com.telvivo.recordnote.android.model.PhotoListBean;
import com.telvivo.recordnote.android.model.RichTextContent;
import com.telvivo.recordnote.android.model.UserInfoBean;
import com.telvivo.recordnote.android.service.PushTokenService;

import java.util.ArrayList;

public class AppPageDispatch {

    /**
     * Starts the main navigation screen with no extras and no flags, so the context should be an
     * Activity. beginNavigationActivity is the variant that adds FLAG_ACTIVITY_NEW_TASK for
     * launches from other contexts.
     */
    public static void beginMain(Context context) {
        Intent intent = new Intent(context, NavigationActivity.class);
        context.startActivity(intent);
    }

    //**********************************第一层 登录注册model******************************************//

    /**
     * 登录主页面
     */
    public static void beginLogin(Context context) {
        // The literal key "type" picks the mode inside LoginModuleActivity: 0 here, 1 for register
        // and 2 for forgotten password in the two helpers below. It is not ParamKey.KEY_TYPE,
        // whose value is "key_type".
        Intent intent = new Intent(context, LoginModuleActivity.class);
        intent.putExtra("type", 0);
        context.startActivity(intent);
    }

    /**
     * 注册主页面
     */
    public static void beginRegister(Fragment fragment, int requestCode) {
        // If the fragment is not attached, fragment.getContext() is null and
        // startActivityForResult throws, so call this only while the fragment is added to its
        // activity. The result comes back to this fragment with requestCode.
        Intent intent = new Intent(fragment.getContext(), LoginModuleActivity.class);
        intent.putExtra("type", 1);
        fragment.startActivityForResult(intent, requestCode);
    }

    /***
     * 忘记密码
     */
    public static void beginForgetPwd(Fragment fragment, String phone, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), LoginModuleActivity.class);
        intent.putExtra("type", 2);
        // The phone string travels under the literal key "phone" next to mode 2, so the caller's
        // number reaches the forgotten-password mode.
        intent.putExtra("phone", phone);
        fragment.startActivityForResult(intent, requestCode);
    }

    /***
     * 注册协议
     */
    public static void beginRegisterProtocol(Context context) {
        Intent intent = new Intent(context, RegisterProtocolActivity.class);
        // KEY_MAIN_BIND_MASTER_DEVICE is set to true here and on most other screens opened from
        // this class. Those launches carry no other data, and the started screen decides what, if
        // anything, the flag changes.
        intent.putExtra(Keys.ParamKey.KEY_MAIN_BIND_MASTER_DEVICE, true);
        context.startActivity(intent);
    }

    //**********************************第一层消息列表model******************************************//
    /**
     * 点赞消息
     */
    public static void beginZanMessageListActivity(Context context) {
        Intent intent = new Intent(context, ZanMessageListActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_MAIN_BIND_MASTER_DEVICE, true);
        context.startActivity(intent);
    }
    /**
     * 系统消息
     */
    public static void beginSystemMessageListActivity(Context context) {
        Intent intent = new Intent(context, SysMessageListActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_MAIN_BIND_MASTER_DEVICE, true);
        context.startActivity(intent);
    }

    /**
     * 推送消息
     */
    public static void beginUmengMessageActivity(Context context) {
        Intent intent = new Intent(context, NavigationActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this run from a context that is not an Activity, such as a
        // service or receiver. setFlags replaces any flags already on the Intent rather than
        // adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The marker string under KEY_CUSTOM_UMENG_MESSAGE is the only difference from
        // beginNavigationActivity, which opens the same screen with the same flag. This extra is
        // what marks a message-driven launch.
        intent.putExtra(Keys.ParamKey.KEY_CUSTOM_UMENG_MESSAGE, "hasNewMessage");
        context.startActivity(intent);
    }

    /**
     * 启动推送导航主页面
     */
    public static void beginNavigationActivity(Context context) {
        Intent intent = new Intent(context, NavigationActivity.class);
        // Same target and flag as beginUmengMessageActivity but with no marker extra. setFlags
        // clears any flags set before it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //**********************************动态分类列表*******************************************//
    /**
     * 动态分类列表
     */
    public static void beginArticleTypeDetailActivity(Context context, String classifyId, int moduleType) {
        Intent intent = new Intent(context, ArticleTypeDetailActivity.class);
        // The classify id goes in as a String and moduleType as an int. The receiver must use
        // getStringExtra and getIntExtra, because a read with the wrong type returns the default
        // value instead of the stored one.
        intent.putExtra(Keys.ParamKey.KEY_ID, classifyId);
        intent.putExtra(Keys.ParamKey.KEY_TYPE, moduleType);
        context.startActivity(intent);
    }
    /***
     * 搜索博文列表
     */
    public static void beginSearchArticleActivity(Context context) {
        Intent intent = new Intent(context, SearchArticleActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_MAIN_BIND_MASTER_DEVICE, true);
        context.startActivity(intent);
    }

    /***
     * 跳转博文详情-由服务器获取到博文详情 进行详细跳转
     * @param dynamicId
     */
    public static void beginArticleDetailActivity(Context context, String dynamicId){
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        // Uses KEY_ARTICLE_DETAIL_DYNAMIC_ID, which has a different value from the KEY_DYNAMIC_ID
        // used by the club-detail and collaboration helpers. These ids cannot be read under one
        // shared key.
        intent.putExtra(Keys.ParamKey.KEY_ARTICLE_DETAIL_DYNAMIC_ID, dynamicId);
        context.startActivity(intent);
    }

    /***
     * 个人主页
     * @param context
     * @param otherUserID  他人个人主页id
     */
    public static void beginPersonalHomepageActivity(Context context, String otherUserID){
        Intent intent = new Intent(context, PersonalHomepageActivity.class);
        // KEY_ID carries a different kind of id depending on the target: a classify id, this user
        // id, a report target, a dynamic id for re-editing, or a classify id for type editing. Its
        // meaning is set by whichever screen reads it.
        intent.putExtra(Keys.ParamKey.KEY_ID, otherUserID);
        context.startActivity(intent);
    }

    /***
     * 完善个人资料
     * @param context
     * @param token
     */
    public static void beginPersonalEditPerfectActivity(Context context, String token){
        Intent intent = new Intent(context, PersonalEditActivity.class);
        // PersonalEditActivity opens in two modes told apart by KEY_PERFECT_PERSON_INFO. It is
        // true here, where the token is also passed under ParamKey.KEY_TOKEN, and false in
        // beginPersonalEditActivity, which sends no token.
        intent.putExtra(Keys.ParamKey.KEY_PERFECT_PERSON_INFO, true);
        intent.putExtra(Keys.ParamKey.KEY_TOKEN, token);
        context.startActivity(intent);
    }
    /***
     * 个人资料编辑
     * @param context
     */
    public static void beginPersonalEditActivity(Context context){
        Intent intent = new Intent(context, PersonalEditActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_PERFECT_PERSON_INFO, false);
        context.startActivity(intent);
    }

    /***
     * 设置
     */
    public static void beginSettingActivity(Context context){
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_MAIN_BIND_MASTER_DEVICE, true);
        context.startActivity(intent);
    }

    /***
     * 关于我们
     */
    public static void beginAboutUsActivity(Context context){
        Intent intent = new Intent(context, AboutUsActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_MAIN_BIND_MASTER_DEVICE, true);
        context.startActivity(intent);
    }

    /***
     * 我的收藏
     */
    public static void beginMineCollectionActivity(Context context){
        Intent intent = new Intent(context, MineCollectionActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_MAIN_BIND_MASTER_DEVICE, true);
        context.startActivity(intent);
    }

    /***
     * 举报
     */
    public static void beginReportActivity(Context context, int reportType , String reportId){
        Intent intent = new Intent(context, FeedbackActivity.class);
        // FeedbackActivity doubles as the report screen. This helper sets KEY_BOOLEAN_REPORT with
        // a type and a target id, while beginFeedbackActivity omits all three, so the feedback
        // path relies on the receiver's default for the missing boolean.
        intent.putExtra(Keys.ParamKey.KEY_BOOLEAN_REPORT, true);
        intent.putExtra(Keys.ParamKey.KEY_TYPE, reportType);
        intent.putExtra(Keys.ParamKey.KEY_ID, reportId);
        context.startActivity(intent);
    }
    /***
     * 意见反馈
     */
    public static void beginFeedbackActivity(Context context){
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_MAIN_BIND_MASTER_DEVICE, true);
        context.startActivity(intent);
    }


    /***
     * 订单详情
     */
    public static void beginOrderDetailActivity(Context context){
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_MAIN_BIND_MASTER_DEVICE, true);
        context.startActivity(intent);
    }

    /***
     * 几俱体详情
     */
    public static void beginNaviAssetClubDetailActivity(Context context, String dynamicId){
        Intent intent = new Intent(context, NaviAssetClubDetailActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_DYNAMIC_ID, dynamicId);
        context.startActivity(intent);
    }


    //***************************发表博文***************************************
    /***
     * 发表博文(选择样式)
     */
    public static void beginArticleRichEditActivity(Context context){
        // ArticleRichEditActivity has three entry points: this one with no content, one with a
        // DynamicDetailBean under KEY_COMMENT_DATA, and one with only a dynamic id under KEY_ID
        // for re-editing. Only the two Fragment overloads return a result.
        Intent intent = new Intent(context, ArticleRichEditActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_MAIN_BIND_MASTER_DEVICE, true);
        context.startActivity(intent);
    }

    /***
     * 发表博文(直接跳转到编辑界面)
     */
    public static void beginArticleRichEditActivity(Fragment fragment, DynamicDetailBean content, int requestCode){
        // The overload is chosen by the static type of the second argument. A literal null there
        // matches both DynamicDetailBean and String and will not compile, so cast it to pick one.
        Intent intent = new Intent(fragment.getContext(), ArticleRichEditActivity.class);
        // Beans sent through putExtra must keep implementing a type it accepts, such as
        // Serializable, or this call and the similar ones below stop compiling.
        intent.putExtra(Keys.ParamKey.KEY_COMMENT_DATA, content);
        fragment.startActivityForResult(intent, requestCode);
    }

    /***
     * 博文二次编辑
     */
    public static void beginArticleRichEditActivity(Fragment fragment, String dynamicId, int requestCode){
        Intent intent = new Intent(fragment.getContext(), ArticleRichEditActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_ID, dynamicId);
        fragment.startActivityForResult(intent, requestCode);
    }
    //********************博文分类（选择样式）******************

    /***
     * 选择博文分类
     */
    public static void beginArticleTypeChoiceActivity(Context context, RichTextContent bean){
        Intent intent = new Intent(context, ArticleTypeChoiceActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_COMMENT_DATA, bean);
        context.startActivity(intent);
    }

    /***
     * 添加博文分类
     */
    public static void beginArticleTypeAddActivity(Context context){
        Intent intent = new Intent(context, ArticleTypeAddActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_MAIN_BIND_MASTER_DEVICE, true);
        context.startActivity(intent);
    }
    /***
     * 编辑博文分类
     */
    public static void beginArticleTypeEditActivity(Context context, String classifyId,  ClassifyInfoBean bean){
        // ArticleTypeAddActivity serves both adding and editing a classify. This edit path sends
        // the id and a ClassifyInfoBean, while beginArticleTypeAddActivity sends neither, so their
        // presence is what separates the two.
        Intent intent = new Intent(context, ArticleTypeAddActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_ID, classifyId);
        intent.putExtra(Keys.ParamKey.KEY_COMMENT_DATA, bean);
        context.startActivity(intent);
    }


    /***
     * 编辑书本信息
     */
    public static void beginPrintBookEditActivity(Context context){
        Intent intent = new Intent(context, PrintBookEditActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_MAIN_BIND_MASTER_DEVICE, true);
        context.startActivity(intent);
    }
    //*************************************订单item*************************

    /***
     * 编辑订单章节信息-选择订单
     */
    public static void beginPrintArticleSelectActivity(Context context){
        Intent intent = new Intent(context, PrintArticleSelectActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_MAIN_BIND_MASTER_DEVICE, true);
        context.startActivity(intent);
    }

    /***
     * 编辑订单章节信息-按分类选择博文
     */
    public static void beginPrintArticleSortActivity(Context context, ClassifyDynamicListBean bean){
        Intent intent = new Intent(context, PrintArticleSortActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_COMMENT_DATA, bean);
        context.startActivity(intent);
    }
    /***
     * 编辑订单章节信息-根据日期
     */
    public static void beginArticleOrderOneActivity(Context context){
        Intent intent = new Intent(context, PrintArticleOrderOneActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_MAIN_BIND_MASTER_DEVICE, true);
        context.startActivity(intent);
    }

    /***
     * 编辑订单章节信息-按地址  含有地图
     */
    public static void beginPrintArticleOrderTwoActivity(Context context){
        Intent intent = new Intent(context, PrintArticleOrderTwoActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_MAIN_BIND_MASTER_DEVICE, true);
        context.startActivity(intent);
    }

    /***
     * 编辑订单分类 支付签名
     */
    public static void beginPrintArticleOrderPayActivity(Context context){
        Intent intent = new Intent(context, PrintArticleOrderPayActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_MAIN_BIND_MASTER_DEVICE, true);
        context.startActivity(intent);
    }

    //*********************************评论详情
    public static void beginArticleCommentDetailActivity(Fragment fragment, String commentId, int requestCode){
        Intent intent = new Intent(fragment.getContext(), ArticleCommentDetailActivity.class);
        // The comment id goes under KEY_COMMENT_ID, separate from the KEY_COMMENT_DATA that other
        // helpers use for whole beans. The detail screen's result returns to the calling fragment
        // with requestCode.
        intent.putExtra(Keys.ParamKey.KEY_COMMENT_ID, commentId);
        fragment.startActivityForResult(intent, requestCode);
    }
    //****************************我的关注*****************************************

    /***
     * 我的关注主页面
     * @param context
     */
    public static void beginMineAttentionListActivity(Context context){
        Intent intent = new Intent(context, MineAttentionListActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_MAIN_BIND_MASTER_DEVICE, true);
        context.startActivity(intent);
    }

    /***
     * 邀协作人成员列表
     * @param context
     * @param dynamicId
     */
    public static void beginCoopInviteMemberListActivity(Context context, String dynamicId){
        Intent intent = new Intent(context, CoopInviteMemberListActivity.class);
        // The member list and the inviting screen below both take the dynamic id under
        // KEY_DYNAMIC_ID.
        intent.putExtra(Keys.ParamKey.KEY_DYNAMIC_ID, dynamicId);
        context.startActivity(intent);
    }

    /***
     * 添加邀请协作成员
     * @param context
     * @param dynamicId
     */
    public static void beginCoopInvitingMemberActivity(Context context, String dynamicId){
        Intent intent = new Intent(context, CoopInvitingMemberActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_DYNAMIC_ID, dynamicId);
        context.startActivity(intent);
    }
    
    /***
     * 邀请协作的消息详情
     */
    public static void beginCoopInviteMessageDetailActivity(Context context, String messageId){
        Intent intent = new Intent(context, CoopInviteMessageDetailActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_MESSAGE_ID, messageId);
        context.startActivity(intent);
    }


    /***
     * 搜索添加关注
     * @param fragment
     * @param requestCode
     */
    public static void beginMineAttentionSearchListActivity(Fragment fragment, int requestCode){
        Intent intent = new Intent(fragment.getContext(), MineAttentionSearchListActivity.class);
        // Like the other Fragment helpers, this must be called while the fragment is attached.
        // Results come back to that fragment's onActivityResult with requestCode.
        intent.putExtra(Keys.ParamKey.KEY_MAIN_BIND_MASTER_DEVICE, true);
        fragment.startActivityForResult(intent, requestCode);
    }

    //******************************我的粉丝******************************
    public static void beginMineFansListActivity(Context context){
        Intent intent = new Intent(context, MineFansListActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_MAIN_BIND_MASTER_DEVICE, true);
        context.startActivity(intent);
    }

    //*****************************界面跳转******************************************
    /***
     * 文章标签管理
     * @param context
     * @param bean // 用户信息 编辑更习
     */
    public static void beginArticleLabelManagerActivity(Context context, UserInfoBean bean){
        Intent intent = new Intent(context, ArticleLabelManagerActivity.class);
        // This screen receives its UserInfoBean under KEY_MODEL_SERIALIZABLE_EXTRA, not the
        // KEY_COMMENT_DATA used by the other bean-carrying helpers, so the two keys cannot be
        // swapped.
        intent.putExtra(Keys.ParamKey.KEY_MODEL_SERIALIZABLE_EXTRA, bean);
        context.startActivity(intent);
    }

    /**
     * 展示图片集合
     */
    public static void beginPhotoViewActivity(Context context, int position, ArrayList<String> photoUrl) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_MAIN_BIND_MASTER_DEVICE, true);
        // "position" and "imgs" are literal keys, not Keys constants, so PhotoViewActivity must
        // use these exact strings. A list stored with putStringArrayListExtra is read back with
        // getStringArrayListExtra.
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("imgs", photoUrl);
        context.startActivity(intent);
    }
    /**
     * 展示图片集合
     */
    public static void beginPhotoViewActivity(Context context, int position, PhotoListBean bean) {
        // Same screen, but the images arrive as a PhotoListBean under KEY_COMMENT_DATA instead of
        // an "imgs" list, so PhotoViewActivity must accept either source. The two overloads differ
        // only in the third parameter type, so a literal null there is ambiguous.
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_MAIN_BIND_MASTER_DEVICE, true);
        intent.putExtra("position", position);
        intent.putExtra(Keys.ParamKey.KEY_COMMENT_DATA, bean);
        context.startActivity(intent);
    }

    /**
     * 我们的webView界面
     */
    public static void beginWebviewActivity(Context context, String bannerId) {
        Intent intent = new Intent(context, WebviewShowActivity.class);
        // bannerId goes under the literal key "bannerID", with a capital ID, which the web view
        // screen must match exactly.
        intent.putExtra("bannerID", bannerId);
        intent.putExtra("info", "");
        context.startActivity(intent);
    }

    /***
     * 移动动态到改分类
     */
    public static void beginArticleMoveClassifyActivity(Fragment fragment, DynamicDetailBean bean, int requestCode){
        Intent intent = new Intent(fragment.getContext(), ArticleMoveClassifyActivity.class);
        // Sends the whole DynamicDetailBean for the move. The outcome returns to the calling
        // fragment under requestCode.
        intent.putExtra(Keys.ParamKey.KEY_COMMENT_DATA, bean);
        fragment.startActivityForResult(intent, requestCode);
    }

    /***
     * 修改动态的标签
     */
    public static void beginArticleLabelModifyActivity(Fragment fragment, DynamicDetailBean bean, int requestCode){
        Intent intent = new Intent(fragment.getContext(), ArticleLabelModifyActivity.class);
        intent.putExtra(Keys.ParamKey.KEY_COMMENT_DATA, bean);
        fragment.startActivityForResult(intent, requestCode);
    }

    /***
     * 更新推送的token
     */
    public static void beginPushDeviceTokenUpdateServer(Context context){
        // Starts PushTokenService rather than an activity, with no extras. If the service is
        // already running, Android delivers another start command to it instead of creating a
        // second instance.
        Intent intent = new Intent(context, PushTokenService.class);
        context.startService(intent);
    }
}
