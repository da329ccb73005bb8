/*
 * Drives the settings screen: logout, turning push notifications on or off, and loading the
 * current settings. Logout chains two requests. user_logout first clears the device push token
 * through user_upUmeng, and only a successful clear leads to the real user_logout request, whose
 * success reports respLogoutSuccess. The push-token update flag in AccountUtil is reset between
 * the two steps. The other two methods are single, independent requests that show progress and
 * dismiss it in either callback.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import android.text.TextUtils;
import android.widget.Switch;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.SettingFragment;
import com.telvivo.recordnote.android.model.SettingInfoBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiException;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;
import com.telvivo.recordnote.android.utils.DeviceUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingAppointer extends BaseAppointer<SettingFragment> {
    public SettingAppointer(SettingFragment view) {
        super(view);
    }

    /**
     * 退出登录
     */
    public void user_logout() {
        // With no stored token, sendDevTokenEmpty sends nothing, so no logout request follows and
        // the view gets no callback.
        sendDevTokenEmpty();
    }

    /**
     * Called only from the success callback of sendDevTokenEmpty, so the push token is already
     * cleared when this runs.
     */
    private void loginOut() {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "methodName", "user_logout",
                "token", AccountUtil.getInstance().getToken()
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_logout(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // After the view learns of the logout, the push token clear is sent again with
                // whatever token AccountUtil still holds. If that token is non-empty and the clear
                // succeeds, loginOut runs once more.
                view.respLogoutSuccess();
                sendDevTokenEmpty();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
                // A failure with error code 10003 is treated as a finished logout, after the
                // toast.
                if (t instanceof ApiException && ((ApiException) t).getErrorCode() == 10003) {
                    view.respLogoutSuccess();
                }
            }
        });
    }

    /**
     * Reports an empty dev_token together with the stored token and the device ID. Only a 2xx
     * status goes on to loginOut. A non-2xx status ends the chain with no message, and a failure
     * only shows a toast.
     */
    private void sendDevTokenEmpty() {
        String token = AccountUtil.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            //清空推送TOKEN
            String umengToken = "";
            Map<String, String> params = Datas.paramsOf(
                    "token", token,
                    "dev_type", "2",
                    "dev_id", DeviceUtil.getDeviceID(view.getContext()),
                    "dev_token", umengToken
            );
            Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_upUmeng(params);
            call.enqueue(new Callback<ApiResponseBody>() {
                @Override
                public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                    if (response.isSuccessful()) {
                        //推送 Token 清空成功后，更新标识改为未更新，再退出登录
                        AccountUtil.getInstance().setPushTokenHasUpdate(false);
                        loginOut();
                    }
                }

                @Override
                public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                    view.showToast(t.getMessage());
                }
            });
        }
    }

    /**
     * Sends the push preference as 1 for on and 2 for off, and sets the switch only after a 2xx
     * response. On any error this code leaves the switch untouched.
     */
    public void user_editData(final Switch mSwitchNotice, final boolean isPush) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "isPush", isPush ? "1" : "2",
                "token", AccountUtil.getInstance().getToken());

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_editData(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                mSwitchNotice.setChecked(isPush);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
                // Follows the same 10003 rule as loginOut: the view is told the user is logged
                // out.
                if (t instanceof ApiException && ((ApiException) t).getErrorCode() == 10003) {
                    view.respLogoutSuccess();
                }
            }
        });

    }

    /**
     * Loads the settings and passes them to respSettingData. Errors only clear the indicators and
     * show a toast.
     */
    public void user_getData() {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<SettingInfoBean>> call = ServiceUtil.createService(APIService.class).user_getData(params);
        call.enqueue(new Callback<ApiResponseBody<SettingInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<SettingInfoBean>> call, Response<ApiResponseBody<SettingInfoBean>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respSettingData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<SettingInfoBean>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });

    }
}
