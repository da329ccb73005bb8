/*
 * Declares the server endpoints as a Retrofit interface, so each method turns into an HTTP POST to
 * a path relative to the Retrofit base URL. Most methods are form-encoded: every map entry becomes
 * a body field. The multipart ones send file parts together with named text parts. Each method
 * returns an unexecuted Call whose JSON body is read into ApiResponseBody, with the type argument
 * fixing how its result field is parsed. Methods that use the raw ApiResponseBody leave the result
 * untyped, so callers of those can rely only on key and message.
 */
package com.telvivo.recordnote.android.retrofit;

import com.telvivo.recordnote.android.model.AddDynamicBean;
import com.telvivo.recordnote.android.model.BannerBean;
import com.telvivo.recordnote.android.model.BannerInfoBean;
import com.telvivo.recordnote.android.model.CityBean;
import com.telvivo.recordnote.android.model.ClassifyDynamicListBean;
import com.telvivo.recordnote.android.model.ClassifyInfoBean;
import com.telvivo.recordnote.android.model.ClassifyListBean;
import com.telvivo.recordnote.android.model.CommentBean;
import com.telvivo.recordnote.android.model.CommentDetailBean;
import com.telvivo.recordnote.android.model.CommentListBean;
import com.telvivo.recordnote.android.model.CoopDynamicListBean;
import com.telvivo.recordnote.android.model.CoopInfoBean;
import com.telvivo.recordnote.android.model.CoopLogListBean;
import com.telvivo.recordnote.android.model.CoopMerListBean;
import com.telvivo.recordnote.android.model.CoopMsgInfoBean;
import com.telvivo.recordnote.android.model.DynamicDetailBean;
import com.telvivo.recordnote.android.model.DynamicListBean;
import com.telvivo.recordnote.android.model.FileIdListBean;
import com.telvivo.recordnote.android.model.LabelBean;
import com.telvivo.recordnote.android.model.LoginTokenBean;
import com.telvivo.recordnote.android.model.MessageListBean;
import com.telvivo.recordnote.android.model.MyLikeListBean;
import com.telvivo.recordnote.android.model.OrderBean;
import com.telvivo.recordnote.android.model.OrderDetailBean;
import com.telvivo.recordnote.android.model.PhotoListBean;
import com.telvivo.recordnote.android.model.ProvinceBean;
import com.telvivo.recordnote.android.model.ReplyBean;
import com.telvivo.recordnote.android.model.SettingInfoBean;
import com.telvivo.recordnote.android.model.ShareInfoBean;
import com.telvivo.recordnote.android.model.SysClassifyBean;
import com.telvivo.recordnote.android.model.SysMsgListBean;
import com.telvivo.recordnote.android.model.UserBreafBean;
import com.telvivo.recordnote.android.model.UserDynamicListBean;
import com.telvivo.recordnote.android.model.UserInfoBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * @描述 网络框架请求的定义
 */
public interface APIService {
    //---------------------------app--------------------
    @FormUrlEncoded
    @POST("app_sendMobile.do")
    Call<ApiResponseBody> app_sendMobile(@FieldMap Map<String, String> paramMap);


    /**
     * app_register and app_login both return LoginTokenBean, so both responses can be handled by
     * the same code that stores the returned token.
     */
    @FormUrlEncoded
    @POST("app_register.do")
    Call<ApiResponseBody<LoginTokenBean>> app_register(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("app_login.do")
    Call<ApiResponseBody<LoginTokenBean>> app_login(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("app_findPassword.do")
    Call<ApiResponseBody> app_findPassword(@FieldMap Map<String, String> paramMap);

    /**
     * Like every form method here, the parameter map is sent as url-encoded body fields. Retrofit
     * rejects a null key or value in the map when the request is built, so callers must leave
     * absent parameters out of the map.
     */
    @FormUrlEncoded
    @POST("app_getUserInfo.do")
    Call<ApiResponseBody<UserInfoBean>> app_getUserInfo(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("app_findDynamicList.do")
    Call<ApiResponseBody<DynamicListBean>> app_findDynamicList(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("app_getDynamic.do")
    Call<ApiResponseBody<DynamicDetailBean>> app_getDynamic(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("app_shareInfo.do")
    Call<ApiResponseBody<ShareInfoBean>> app_shareInfo(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("app_getComment.do")
    Call<ApiResponseBody<CommentDetailBean>> app_getComment(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("app_findCommentList.do")
    Call<ApiResponseBody<CommentListBean>> app_findCommentList(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("app_getUserDynamic.do")
    Call<ApiResponseBody<UserDynamicListBean>> app_getUserDynamic(@FieldMap Map<String, String> paramMap);

    /**
     * The result here is a JSON array read into List<BannerBean>. A response whose result is an
     * object instead of an array fails when parsed.
     */
    @FormUrlEncoded
    @POST("app_findBannerList.do")
    Call<ApiResponseBody<List<BannerBean>>> app_findBannerList(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("app_getBannerInfo.do")
    Call<ApiResponseBody<BannerInfoBean>> app_getBannerInfo(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("app_getClassifyInfo.do")
    Call<ApiResponseBody<ClassifyInfoBean>> app_getClassifyInfo(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("app_findClassifyDynamicList.do")
    Call<ApiResponseBody<ClassifyDynamicListBean>> app_findClassifyDynamicList(@FieldMap Map<String, String> paramMap);

    /**
     * Label, province and city lookups all return plain lists, unlike the paged endpoints that
     * return a wrapping bean.
     */
    @FormUrlEncoded
    @POST("app_findLabelList.do")
    Call<ApiResponseBody<List<LabelBean>>> app_findLabelList(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("app_findProvinceList.do")
    Call<ApiResponseBody<List<ProvinceBean>>> app_findProvinceList(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("app_findPhotoList.do")
    Call<ApiResponseBody<PhotoListBean>> app_findPhotoList(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("app_findCityList.do")
    Call<ApiResponseBody<List<CityBean>>> app_findCityList(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("app_findClassifyList.do")
    Call<ApiResponseBody<ClassifyListBean>> app_findClassifyList(@FieldMap Map<String, String> paramMap);

    /**
     * Returns a list of SysClassifyBean, while app_findClassifyList above returns a single
     * ClassifyListBean.
     */
    @FormUrlEncoded
    @POST("app_findSysClassify.do")
    Call<ApiResponseBody<List<SysClassifyBean>>> app_findSysClassify(@FieldMap Map<String, String> paramMap);


    //---------------------------upload--------------------

    @FormUrlEncoded
    @POST("deleteFile.do")
    Call<ApiResponseBody> deleteFile(@FieldMap Map<String, String> paramMap);


    //---------------------------upload--------------------

    @Multipart
    @POST("uploadFile.do")
    Call<ApiResponseBody<FileIdListBean>> uploadFile(@Part List<MultipartBody.Part> partList, @PartMap Map<String, RequestBody> map);


    /**
     * The form map goes in the body, but each element of imageIds is added to the URL as its own
     * repeated imgs query parameter. For example, ids "a" and "b" give ?imgs=a&imgs=b. With no
     * ids, no imgs parameter is sent, and null elements are skipped.
     */
    @FormUrlEncoded
    @POST("user_addDynamic.do")
    Call<ApiResponseBody<AddDynamicBean>> user_addDynamic(@FieldMap Map<String, String> paramMap, @Query("imgs") String... imageIds);

    /**
     * Takes the same split between body fields and repeated imgs query parameters as
     * user_addDynamic, but returns the raw body with no typed result.
     */
    @FormUrlEncoded
    @POST("user_upDynamic.do")
    Call<ApiResponseBody> user_upDynamic(@FieldMap Map<String, String> paramMap, @Query("imgs") String... imageIds);

    @FormUrlEncoded
    @POST("user_delDynamic.do")
    Call<ApiResponseBody> user_delDynamic(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_delClassify.do")
    Call<ApiResponseBody> user_delClassify(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_editDynamicLabels.do")
    Call<ApiResponseBody> user_editDynamicLabels(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_editDynamicClassify.do")
    Call<ApiResponseBody> user_editDynamicClassify(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_editDynamicOpen.do")
    Call<ApiResponseBody> user_editDynamicOpen(@FieldMap Map<String, String> paramMap);

    /**
     * user_reply and user_comment return the created ReplyBean or CommentBean, so the new item can
     * be shown without reloading the list.
     */
    @FormUrlEncoded
    @POST("user_reply.do")
    Call<ApiResponseBody<ReplyBean>> user_reply(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_comment.do")
    Call<ApiResponseBody<CommentBean>> user_comment(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_delReply.do")
    Call<ApiResponseBody> user_delReply(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_delComment.do")
    Call<ApiResponseBody> user_delComment(@FieldMap Map<String, String> paramMap);

    /**
     * user_editLise, user_editCollection, user_editFocus and user_editUserShield all return only
     * the raw body, so callers learn the outcome from the key alone.
     */
    @FormUrlEncoded
    @POST("user_editLise.do")
    Call<ApiResponseBody> user_editLise(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_editCollection.do")
    Call<ApiResponseBody> user_editCollection(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_editFocus.do")
    Call<ApiResponseBody> user_editFocus(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_editUserShield.do")
    Call<ApiResponseBody> user_editUserShield(@FieldMap Map<String, String> paramMap);

    /**
     * The path is spelled user_edtiCoop, and it has to match the server path exactly.
     */
    @FormUrlEncoded
    @POST("user_edtiCoop.do")
    Call<ApiResponseBody> user_edtiCoop(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_inviteCoop.do")
    Call<ApiResponseBody> user_inviteCoop(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_editCoopMsg.do")
    Call<ApiResponseBody> user_editCoopMsg(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_report.do")
    Call<ApiResponseBody> user_report(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_logout.do")
    Call<ApiResponseBody> user_logout(@FieldMap Map<String, String> paramMap);

    /**
     * Returns LoginTokenBean, the same result type as register and login.
     */
    @FormUrlEncoded
    @POST("user_hasPerfect.do")
    Call<ApiResponseBody<LoginTokenBean>> user_hasPerfect(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_editData.do")
    Call<ApiResponseBody> user_editData(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_getData.do")
    Call<ApiResponseBody<SettingInfoBean>> user_getData(@FieldMap Map<String, String> paramMap);

    /**
     * The fans, others and focus lists all parse their result as a list of UserBreafBean.
     */
    @FormUrlEncoded
    @POST("user_findMyFansList.do")
    Call<ApiResponseBody<List<UserBreafBean>>> user_findMyFansList(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_findOthersList.do")
    Call<ApiResponseBody<List<UserBreafBean>>> user_findOthersList(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_findMyFocusList.do")
    Call<ApiResponseBody<List<UserBreafBean>>> user_findMyFocusList(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_findMyLikeList.do")
    Call<ApiResponseBody<MyLikeListBean>> user_findMyLikeList(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_findMessageList.do")
    Call<ApiResponseBody<MessageListBean>> user_findMessageList(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_findCoopDynamicList.do")
    Call<ApiResponseBody<CoopDynamicListBean>> user_findCoopDynamicList(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_findCoopInfo.do")
    Call<ApiResponseBody<CoopInfoBean>> user_findCoopInfo(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_findCoopLogList.do")
    Call<ApiResponseBody<CoopLogListBean>> user_findCoopLogList(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_findCoopMerList.do")
    Call<ApiResponseBody<CoopMerListBean>> user_findCoopMerList(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_findSysMsgList.do")
    Call<ApiResponseBody<SysMsgListBean>> user_findSysMsgList(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_findCoopMsgInfo.do")
    Call<ApiResponseBody<CoopMsgInfoBean>> user_findCoopMsgInfo(@FieldMap Map<String, String> paramMap);

    /**
     * The collected list reuses UserDynamicListBean, the same result type as app_getUserDynamic.
     */
    @FormUrlEncoded
    @POST("user_findMyCollectDynamicList.do")
    Call<ApiResponseBody<UserDynamicListBean>> user_findMyCollectDynamicList(@FieldMap Map<String, String> paramMap);

    /**
     * Only the raw body comes back from user_upUmeng.do.
     */
    @FormUrlEncoded
    @POST("user_upUmeng.do")
    Call<ApiResponseBody> user_upUmeng(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_deleteMessage.do")
    Call<ApiResponseBody> user_deleteMessage(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_feedback.do")
    Call<ApiResponseBody> user_feedback(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_findOrderList.do")
    Call<ApiResponseBody<List<OrderBean>>> user_findOrderList(@FieldMap Map<String, String> paramMap);

    /**
     * The order info result is a list of OrderDetailBean, not a single object.
     */
    @FormUrlEncoded
    @POST("user_getOrderInfo.do")
    Call<ApiResponseBody<List<OrderDetailBean>>> user_getOrderInfo(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_cancelOrder.do")
    Call<ApiResponseBody> user_cancelOrder(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_confirmReceipt.do")
    Call<ApiResponseBody> user_confirmReceipt(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("user_payOrder.do")
    Call<ApiResponseBody> user_payOrder(@FieldMap Map<String, String> paramMap);

    /**
     * Multipart: each prepared file part is sent as is, and each map entry is sent as a part named
     * by its key. OkHttps builds both kinds of part.
     */
    @Multipart
    @POST("user_addClassify.do")
    Call<ApiResponseBody> user_addClassify(@Part List<MultipartBody.Part> partList, @PartMap Map<String, RequestBody> map);

    /**
     * Takes the same multipart shape as user_addClassify.
     */
    @Multipart
    @POST("user_upClassify.do")
    Call<ApiResponseBody> user_upClassify(@Part List<MultipartBody.Part> partList, @PartMap Map<String, RequestBody> map);


    //-----------------保存资料----------------------
    @FormUrlEncoded
    @POST("user_editUserInfo.do")
    Call<ApiResponseBody> user_editUserInfo(@FieldMap Map<String, String> params);

    /**
     * Overloads the form version above on the same user_editUserInfo.do path. The argument types
     * pick which one runs: a String map sends url-encoded fields, a part list with a RequestBody
     * map sends multipart.
     */
    @Multipart
    @POST("user_editUserInfo.do")
    Call<ApiResponseBody> user_editUserInfo(@Part List<MultipartBody.Part> partList, @PartMap Map<String, RequestBody> map);

    /**
     * Multipart order creation whose result is parsed as AddDynamicBean, the same type
     * user_addDynamic returns.
     */
    @Multipart
    @POST("user_addOrder.do")
    Call<ApiResponseBody<AddDynamicBean>> user_addOrder(@Part List<MultipartBody.Part> partList, @PartMap Map<String, RequestBody> map);

}
