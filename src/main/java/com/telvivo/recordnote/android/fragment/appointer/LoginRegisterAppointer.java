/*
 * Runs the phone registration flow. sendVerification asks for an SMS code with type "1", and
 * requestRegister submits the phone, that code and an MD5 digest of the password. Both show
 * progress before enqueuing and dismiss it in every callback. On success the fragment receives
 * either a bare notice that the code was sent, or the account, the plain password and the new
 * token. Failures toast a message, and one specific API error code during registration also closes
 * the hosting activity.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.LoginRegisterFragment;
import com.telvivo.recordnote.android.model.LoginTokenBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiException;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.Datas;
import com.telvivo.recordnote.android.utils.MsgDigests;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginRegisterAppointer extends BaseAppointer<LoginRegisterFragment> {
    public LoginRegisterAppointer(LoginRegisterFragment view) {
        super(view);
    }

    public void sendVerification(String phone) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "methodName", "app_sendMobile",
                "phone", phone,
                "type", "1");

        // The same app_sendMobile endpoint serves the forgotten-password flow, which sends type
        // "2" instead.
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).app_sendMobile(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    view.respVerification();
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    public void requestRegister(String registerAccount, String registerVerification, String registerPwd) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "verificationCode", registerVerification,
                "phone", registerAccount,
                "password", MsgDigests.md5(registerPwd));
        Call<ApiResponseBody<LoginTokenBean>> call = ServiceUtil.createService(APIService.class).app_register(params);
        call.enqueue(new Callback<ApiResponseBody<LoginTokenBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LoginTokenBean>> call, Response<ApiResponseBody<LoginTokenBean>> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    view.showToast(response.body().getMessage());
                    // The token comes from the result bean of the response, while account and
                    // password are the values captured from the method's arguments, with the
                    // password in plain text rather than its digest.
                    view.respRegisterPhoneSuccess(registerAccount, registerPwd, response.body().getResult().token);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LoginTokenBean>> call, Throwable t) {
                view.dismissProgress();
                // The toast is shown first for every failure, so even the case that closes the
                // activity still displays the message.
                view.showToast( t.getMessage());
                // network failures arrive as other Throwable types
                if (t instanceof ApiException) {
                    ApiException exception = (ApiException) t;
                    // Only an ApiException with code 10002 finishes the activity; other codes and
                    // non-API failures leave the user on the registration screen.
                    if (exception.getErrorCode() == 10002){
                        view.getActivity().finish();
                    }
                }
            }
        });
    }
}
