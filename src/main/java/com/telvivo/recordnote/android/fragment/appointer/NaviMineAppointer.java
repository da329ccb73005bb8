/*
 * Runs the network requests behind the "mine" screen: it loads the signed-in user's profile, asks
 * whether that profile is complete, and fetches share details. Each method builds a map of string
 * form fields with Datas.paramsOf, including the token held by the AccountUtil singleton. It then
 * creates an APIService through ServiceUtil and enqueues the call, so the method returns before
 * any reply. The callbacks report to the fragment held in view, and an HTTP error or a transport
 * failure both end in a toast. A loaded profile is also stored in AccountUtil before the fragment
 * receives it.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.NaviMineFragment;
import com.telvivo.recordnote.android.model.LoginTokenBean;
import com.telvivo.recordnote.android.model.ShareInfoBean;
import com.telvivo.recordnote.android.model.UserInfoBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaviMineAppointer extends BaseAppointer<NaviMineFragment> {

    public NaviMineAppointer(NaviMineFragment view) {
        super(view);
    }

    /**
     * Loads the signed-in user's own profile without showing a progress indicator. When no user is
     * signed in, no request is made and the fragment shows its sign-in snackbar instead.
     */
    public void app_getUserInfo() {
        if (!AccountUtil.getInstance().hasLogin()) {
            view.showUnLoginSnackbar();
        } else {
            // The method name travels as a form field as well as being the service method called
            // below.
            Map<String, String> params = Datas.paramsOf(
                    "methodName", "app_getUserInfo",
                    "token", AccountUtil.getInstance().getToken()
            );

            Call<ApiResponseBody<UserInfoBean>> call =
                    ServiceUtil.createService(APIService.class).app_getUserInfo(params);
            // enqueue returns at once and the outcome arrives later in one of the two callbacks,
            // so code placed after this call cannot rely on the profile yet.
            call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
                @Override
                public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                    // isSuccessful is false for HTTP status codes outside 200–299, such as 404 or
                    // 500. The status message is then shown and the profile cached in AccountUtil
                    // stays as it was.
                    if (!response.isSuccessful()) {
                        view.showToast(response.message());
                    } else {
                        UserInfoBean bean = response.body().getResult();
                        // The profile is cached before the fragment is told, so AccountUtil
                        // already holds the new profile when respUserInfoBean runs.
                        AccountUtil.getInstance().setUserInfo(bean);
                        view.respUserInfoBean(bean);
                    }
                }

                @Override
                public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                    // Retrofit calls onFailure when no usable response was received, for example a
                    // network error or a body that could not be converted.
                    view.showToast(t.getMessage());
                }
            });
        }
    }

    /**
     * Asks the server whether the signed-in user's profile is complete. Progress is shown before
     * the request and dismissed first in both callbacks, so the indicator closes whichever way the
     * call ends.
     */
    public void user_hasPerfect() {
        if (!AccountUtil.getInstance().hasLogin()) {
            view.showUnLoginSnackbar();
        } else {
            view.showProgress();
            // Unlike app_getUserInfo, this request carries the token alone.
            Map<String, String> params = Datas.paramsOf(
                    "token", AccountUtil.getInstance().getToken()
            );

            Call<ApiResponseBody<LoginTokenBean>> call =
                    ServiceUtil.createService(APIService.class).user_hasPerfect(params);
            call.enqueue(new Callback<ApiResponseBody<LoginTokenBean>>() {
                @Override
                public void onResponse(Call<ApiResponseBody<LoginTokenBean>> call, Response<ApiResponseBody<LoginTokenBean>> response) {
                    view.dismissProgress();
                    if (!response.isSuccessful()) {
                        view.showToast(response.message());
                    } else {
                        // The integer flag becomes a boolean: 1 gives true, while any other value,
                        // such as 0 or 2, gives false.
                        view.respPerfectInfo(response.body().getResult().hasPerfect == 1);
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

    /**
     * There is no sign-in check here, so the token is read from AccountUtil and sent even when no
     * user is signed in.
     */
    public void app_shareInfo() {
        view.showProgress();

        // type and genre are fixed at "2" for every call made from this screen.
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "type", "2",
                "genre", "2"
        );

        Call<ApiResponseBody<ShareInfoBean>> call =
                ServiceUtil.createService(APIService.class).app_shareInfo(params);
        call.enqueue(new Callback<ApiResponseBody<ShareInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<ShareInfoBean>> call, Response<ApiResponseBody<ShareInfoBean>> response) {
                // Both the progress dialog and the loading view are hidden before the outcome is
                // handled, and onFailure does the same.
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    view.respShareInfo(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<ShareInfoBean>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }
}
