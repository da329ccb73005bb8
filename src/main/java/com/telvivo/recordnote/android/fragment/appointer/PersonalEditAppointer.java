/*
 * Backs the profile-editing screen: it loads the current user's profile into the form and sends
 * the edited profile back as a multipart request. Both methods show progress first and dismiss it
 * in either callback, and show the message in a toast on error. The edit request builds an
 * optional file part for the avatar plus a map of text parts, one per profile field.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.PersonalEditFragment;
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

public class PersonalEditAppointer extends BaseAppointer<PersonalEditFragment> {
    public PersonalEditAppointer(PersonalEditFragment view) {
        super(view);
    }

    /**
     * Loads the profile to fill the form. There is no sign-in check, and the result goes to the
     * fragment without being stored in AccountUtil.
     */
    public void app_getUserInfo() {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "methodName", "app_getUserInfo",
                "token", AccountUtil.getInstance().getToken()
        );

        Call<ApiResponseBody<UserInfoBean>> call =
                ServiceUtil.createService(APIService.class).app_getUserInfo(params);
        call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    view.respUserInfoBean(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    public void user_editUserInfo(UserInfoBean data) {
        view.showProgress();

        // The avatar file part is added only when headimg is non-empty. With an empty list, the
        // request carries no file part.
        List<MultipartBody.Part> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(data.headimg)) {
            parts.add(OkHttps.prepareFilePart("headimg", data.headimg));
        }

        Map<String, RequestBody> params = new HashMap<>();
        params.put("token", OkHttps.createPartFromString(AccountUtil.getInstance().getToken()));
        // String concatenation turns a null field into the text "null", so a null nickname is sent
        // as "null". sex is converted the same way, whatever its type.
        params.put("nickname", OkHttps.createPartFromString("" + data.nickname));
        params.put("sex", OkHttps.createPartFromString("" + data.sex));
        // The signature goes out under the field name "signa".
        params.put("signa", OkHttps.createPartFromString("" + data.signature));
        // labels is left out entirely when it is null or empty, while nickname, sex and signa are
        // sent in every request.
        if (!TextUtils.isEmpty(data.labels)) {
            params.put("labels", OkHttps.createPartFromString("" + data.labels));
        }

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_editUserInfo(parts, params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    // A successful reply only notifies the fragment, and the response body is not
                    // read.
                    view.respEditUserSuccess();
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }
}
