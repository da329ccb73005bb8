/*
 * Drives the forgotten-password flow: sendVerification asks the server to text a code to a phone,
 * and requestForgetPwd submits that code with the phone and a new password. Both show progress
 * before enqueuing, dismiss it in every callback, and report HTTP or network failures as a toast.
 * Successes call back into the fragment so it can move to the next step.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.LoginForgetPwdFragment;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.Datas;
import com.telvivo.recordnote.android.utils.MsgDigests;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginForgetPwdAppointer extends BaseAppointer<LoginForgetPwdFragment> {

    public LoginForgetPwdAppointer(LoginForgetPwdFragment view) {
        super(view);
    }

    /**
     * The type value is "2" here, while the registration flow sends "1" to the same app_sendMobile
     * endpoint; methodName repeats the endpoint name as a form field.
     */
    public void sendVerification(String phone) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "methodName", "app_sendMobile",
                "phone", phone,
                "type", "2");

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).app_sendMobile(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    view.showVerification();
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Only the MD5 digest of the new password goes into the request, but the success callback
     * receives the plain registerPwd alongside the account.
     */
    public void requestForgetPwd(String registerAccount, String registerVerification, String registerPwd) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "verificationCode", registerVerification,
                "phone", registerAccount,
                "password", MsgDigests.md5(registerPwd));

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).app_findPassword(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    view.showToast(response.body().getMessage());
                    // registerAccount and registerPwd are captured by the anonymous callback, so
                    // they must stay effectively final within this method.
                    view.respUpdatePwdSuccess(registerAccount, registerPwd);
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
