/*
 * Creates and updates categories, each with an optional picture, and loads the system category
 * list for ArticleTypeAddFragment. The two write methods send multipart requests: a "pic" file
 * part when a path is given, plus token, title and content text parts. user_upClassify checks its
 * input before showing progress; user_addClassify sends what it is given. Every callback dismisses
 * progress before toasting an error or notifying the view.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.ArticleTypeAddFragment;
import com.telvivo.recordnote.android.model.SysClassifyBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.OkHttps;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleTypeAddAppointer extends BaseAppointer<ArticleTypeAddFragment> {

    public ArticleTypeAddAppointer(ArticleTypeAddFragment view) {
        super(view);
    }

    /**
     * No input check here: a null title or content is sent as the text "null" because of the "" +
     * prefix.
     */
    public void user_addClassify(String headimg, String title, String content) {
        view.showProgress();
        //文件路径集合
        List<MultipartBody.Part> parts = new ArrayList<>();
        //文件集合
        if (!TextUtils.isEmpty(headimg)) {
            // The picture part is added only for a non-empty path, so a category can be created
            // without an image.
            parts.add(OkHttps.prepareFilePart("pic", headimg));
        }
        //参数
        Map<String, RequestBody> params = new HashMap<>();
        params.put("token", OkHttps.createPartFromString(AccountUtil.getInstance().getToken()));
        params.put("title", OkHttps.createPartFromString("" + title));
        params.put("content", OkHttps.createPartFromString("" + content));
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addClassify(parts, params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Success is reported without data; the response body is not read.
                view.respAddClassifySuccess();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    public void user_upClassify(String id, String headimg, String title, String content) {
        // Validation runs before showProgress, so rejected input shows a toast and neither
        // progress nor a request.
        if (TextUtils.isEmpty(title)) {
            view.showToast("请输入分类名称");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            view.showToast("请输入分类简介");
            return;
        }
        view.showProgress();
        //文件路径集合
        List<MultipartBody.Part> parts = new ArrayList<>();
        //文件集合
        if (!TextUtils.isEmpty(headimg)) {
            parts.add(OkHttps.prepareFilePart("pic", headimg));
        }
        //参数
        Map<String, RequestBody> params = new HashMap<>();
        params.put("token", OkHttps.createPartFromString(AccountUtil.getInstance().getToken()));
        // classifyId is included only for a non-empty id; with no id the request carries no
        // classifyId part.
        if (!TextUtils.isEmpty(id)) {
            params.put("classifyId", OkHttps.createPartFromString("" + id));
        }
        // After the checks above, title and content always reach here non-empty, so both parts are
        // always included.
        if (!TextUtils.isEmpty(title)) {
            params.put("title", OkHttps.createPartFromString("" + title));
        }
        if (!TextUtils.isEmpty(content)) {
            params.put("content", OkHttps.createPartFromString("" + content));
        }
        // Same multipart shape as user_addClassify, plus classifyId; on 2xx the view gets
        // respUpdateClassifySuccess.
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_upClassify(parts, params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respUpdateClassifySuccess();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Sends only methodName and passes the returned system category list to respSysClassifyList.
     */
    public void app_findSysClassify() {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "methodName", "app_findSysClassify"
        );
        Call<ApiResponseBody<List<SysClassifyBean>>> call = ServiceUtil.createService(APIService.class).app_findSysClassify(params);
        call.enqueue(new Callback<ApiResponseBody<List<SysClassifyBean>>>() {
            @Override
            public void onResponse(
                    Call<ApiResponseBody<List<SysClassifyBean>>> call, Response<ApiResponseBody<List<SysClassifyBean>>> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respSysClassifyList(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<SysClassifyBean>>> call, Throwable t) {
                // Progress is cleared before the toast so a failed load does not leave the view
                // blocked.
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }
}
