/*
 * Handles the sign-in requests. requestLogin posts the phone with an MD5 digest of the password
 * and hands the returned token bean to the fragment. user_hasPerfect asks whether the account
 * behind a token has finished its profile. Each method shows progress first, dismisses it in both
 * callbacks, and on failure toasts the HTTP reason or the exception message.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.LoginLoginFragment;
import com.telvivo.recordnote.android.model.LoginTokenBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.Datas;
import com.telvivo.recordnote.android.utils.MsgDigests;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginLoginAppointer extends BaseAppointer<LoginLoginFragment> {
    public LoginLoginAppointer(LoginLoginFragment view) {
        super(view);
    }

    /**
     * Only the digest goes into the request; the raw password stays local.
     */
    public void requestLogin(String registerAccount, String registerPwd) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "phone", registerAccount,
                "password", MsgDigests.md5(registerPwd));
        Call<ApiResponseBody<LoginTokenBean>> call = ServiceUtil.createService(APIService.class).app_login(params);
        call.enqueue(new Callback<ApiResponseBody<LoginTokenBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LoginTokenBean>> call, Response<ApiResponseBody<LoginTokenBean>> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    // The LoginTokenBean from the body's result goes to the fragment unchanged;
                    // this class does not store the token itself.
                    view.respLoginSuccess(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LoginTokenBean>> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }
    /**
     * token is final so the callback can pass the same value back to the fragment with the answer,
     * letting it continue with the token it asked about.
     */
    public void user_hasPerfect(final String token) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("token", token);
        Call<ApiResponseBody<LoginTokenBean>> call = ServiceUtil.createService(APIService.class).user_hasPerfect(params);
        call.enqueue(new Callback<ApiResponseBody<LoginTokenBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LoginTokenBean>> call, Response<ApiResponseBody<LoginTokenBean>> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    // A hasPerfect of 1 gives true; 0, 2 or any other number gives false.
                    view.respPerfectInfo(response.body().getResult().hasPerfect==1,token);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LoginTokenBean>> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }
}
