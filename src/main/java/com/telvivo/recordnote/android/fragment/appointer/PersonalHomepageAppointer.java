/*
 * Drives a user's homepage: it loads the profile either of another user, given by id, or of the
 * signed-in user, and it sets whether the current user follows that user. Requests carry the
 * AccountUtil token and are enqueued through ServiceUtil, with results sent to the fragment in
 * view. The follow request hands the fragment a code on success and on ApiException alike, so the
 * fragment reads both outcomes through respEditFocus.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.PersonalHomepageFragment;
import com.telvivo.recordnote.android.model.UserInfoBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiException;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalHomepageAppointer extends BaseAppointer<PersonalHomepageFragment> {
    public PersonalHomepageAppointer(PersonalHomepageFragment view) {
        super(view);
    }

    public void app_getUserInfo(String otherUserID) {
        // The request goes out when another user's id is given, even when signed out, or when a
        // user is signed in. The snackbar shows only when neither holds. For example, an empty id
        // while signed out shows the snackbar, but id "42" while signed out sends a request with
        // whatever token AccountUtil holds.
        if (!TextUtils.isEmpty(otherUserID) || AccountUtil.getInstance().hasLogin()) {
            Map<String, String> params = Datas.paramsOf(
                    "methodName", "app_getUserInfo",
                    "token", AccountUtil.getInstance().getToken(),
                    "otherUserId", otherUserID
            );

            Call<ApiResponseBody<UserInfoBean>> call =
                    ServiceUtil.createService(APIService.class).app_getUserInfo(params);
            // Neither callback shows or dismisses progress, because this method never shows it.
            call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
                @Override
                public void onResponse(Call<ApiResponseBody<UserInfoBean>> call,
                                       Response<ApiResponseBody<UserInfoBean>> response) {
                    if (!response.isSuccessful()) {
                        view.showToast(response.message());
                    } else {
                        view.respUserInfoBean(response.body().getResult());
                    }
                }

                @Override
                public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                    view.showToast(t.getMessage());
                }
            });
        } else {
            view.showUnLoginSnackbar();
        }
    }

    /**
     * Sets the follow state for otherUserId. isFocus goes out as a decimal string, and its meaning
     * is decided by the server.
     */
    public void user_editFocus(String otherUserId, final int isFocus) {
        if (!AccountUtil.getInstance().hasLogin()) {
            view.showUnLoginSnackbar();
        } else {
            view.showProgress();
            Map<String, String> params = Datas.paramsOf(
                    "token", AccountUtil.getInstance().getToken(),
                    "otherUserId", "" + otherUserId,
                    "isFocus", "" + isFocus
            );

            Call<ApiResponseBody> call =
                    ServiceUtil.createService(APIService.class).user_editFocus(params);
            call.enqueue(new Callback<ApiResponseBody>() {
                @Override
                public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                    view.dismissProgress();
                    view.inVisibleLoading();
                    if (!response.isSuccessful()) {
                        view.showToast(response.message());
                    } else {
                        // On success, the fragment receives the key from the response body.
                        view.respEditFocus(response.body().getKey());
                    }
                }

                @Override
                public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                    view.dismissProgress();
                    view.inVisibleLoading();
                    // Failures other than ApiException, such as network errors, show their message
                    // and do not reach respEditFocus.
                    if (t instanceof ApiException) {
                        // The exception's error code reaches the fragment through the same
                        // respEditFocus call as a success key.
                        ApiException apiException = (ApiException) t;
                        view.respEditFocus(apiException.getErrorCode());
                    } else {
                        view.showToast(t.getMessage());
                    }
                }
            });
        }
    }
}
