/*
 * Loads the label list and saves profile edits for ArticleLabelManagerFragment. It uses
 * asynchronous Retrofit calls built from APIService through ServiceUtil. Each public method shows
 * progress on the view, builds its parameters and enqueues a call. Both callbacks of every call
 * dismiss progress first. They then either toast the HTTP reason phrase or exception message, or
 * pass the outcome to a resp* method on the view. The calls share no state beyond the view given
 * to the constructor, so they can be made in any order.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.ArticleLabelManagerFragment;
import com.telvivo.recordnote.android.model.LabelBean;
import com.telvivo.recordnote.android.model.UserInfoBean;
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

public class ArticleLabelManagerAppointer extends BaseAppointer<ArticleLabelManagerFragment> {

    public ArticleLabelManagerAppointer(ArticleLabelManagerFragment view) {
        super(view);
    }

    /**
     * Sends only the methodName entry and hands whatever getResult returns on the body to
     * respLabelList.
     */
    public void app_findLabelList() {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "methodName", "app_findLabelList"
        );
        Call<ApiResponseBody<List<LabelBean>>> call = ServiceUtil.createService(APIService.class).app_findLabelList(params);
        call.enqueue(new Callback<ApiResponseBody<List<LabelBean>>>() {
            @Override
            public void onResponse(
                    Call<ApiResponseBody<List<LabelBean>>> call, Response<ApiResponseBody<List<LabelBean>>> response) {
                view.dismissProgress();
                // isSuccessful is true only for 2xx status codes; a 500, for example, shows the
                // status reason as a toast and skips respLabelList.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respLabelList(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<LabelBean>>> call, Throwable t) {
                view.dismissProgress();
                // Retrofit calls onFailure when no HTTP response was obtained (for example no
                // network) or when building the request or converting the response threw.
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Form-style overload that sends methodName, the stored token and a single labels string. It
     * does not send the other profile fields, unlike the UserInfoBean overload.
     */
    public void user_editUserInfo(String labels) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "methodName", "user_editUserInfo",
                "token", AccountUtil.getInstance().getToken(),
                "labels", labels
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_editUserInfo(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respEditUserSuccess();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Multipart overload that sends the whole profile from the bean; on 2xx both overloads end in
     * respEditUserSuccess.
     */
    public void user_editUserInfo(final UserInfoBean data) {
        view.showProgress();
        //文件路径集合
        List<MultipartBody.Part> parts = new ArrayList<>();
        //文件集合
        if (!TextUtils.isEmpty(data.headimg)) {
            // The avatar file part is added only for a non-empty path, so a request without a new
            // image carries no file part at all.
            parts.add(OkHttps.prepareFilePart("headimg", data.headimg));
        }
        //参数
        Map<String, RequestBody> params = new HashMap<>();
        params.put("token", OkHttps.createPartFromString(data.token));
        // The "" + prefix turns a null field into the text "null" rather than failing, e.g.
        // nickname null is sent as "null"; the token part above has no such prefix.
        params.put("nickname", OkHttps.createPartFromString("" + data.nickname));
        params.put("sex", OkHttps.createPartFromString("" + data.sex));
        // The signature field travels under the key "signa".
        params.put("signa", OkHttps.createPartFromString("" + data.signature));
        // labels is left out of the request entirely when null or empty, instead of being sent
        // blank.
        if (!TextUtils.isEmpty(data.labels)) {
            params.put("labels", OkHttps.createPartFromString("" + data.labels));
        }
        // The parts list may be empty here; the parameters go as a map of named text parts.
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_editUserInfo(parts, params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respEditUserSuccess();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }
}
