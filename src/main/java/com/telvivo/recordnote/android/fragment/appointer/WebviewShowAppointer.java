/*
 * Fetches data for the web view screen: banner details for a banner ID, and share info for an
 * item. Each result goes to its own resp callback. The two requests are asynchronous and
 * independent. On error the view only gets a toast, and every callback clears the progress and
 * loading indicators.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.WebviewShowFragment;
import com.telvivo.recordnote.android.model.BannerInfoBean;
import com.telvivo.recordnote.android.model.ShareInfoBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebviewShowAppointer extends BaseAppointer<WebviewShowFragment> {
    private boolean isFirstLoading = true;

    public WebviewShowAppointer(WebviewShowFragment view) {
        super(view);
    }

    /**
     * Shows progress before the request. The banner ID is appended to an empty string, so a null
     * ID is sent as the text null.
     */
    public void app_getBannerInfo(String bannerId) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken()
                , "bannerId", "" + bannerId);
        Call<ApiResponseBody<BannerInfoBean>> call = ServiceUtil.createService(APIService.class).app_getBannerInfo(params);
        call.enqueue(new Callback<ApiResponseBody<BannerInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<BannerInfoBean>> call, Response<ApiResponseBody<BannerInfoBean>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respBannerInfo(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<BannerInfoBean>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });

    }

    /**
     * Unlike app_getBannerInfo, this method does not call showProgress, yet both callbacks dismiss
     * it. The caller chooses type, genre is fixed at 2, and id is passed through as given.
     */
    public void app_shareInfo(int type, String id) {
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "type", "" + type, "genre", "2", "id", id);
        Call<ApiResponseBody<ShareInfoBean>> call = ServiceUtil.createService(APIService.class).app_shareInfo(params);
        call.enqueue(new Callback<ApiResponseBody<ShareInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<ShareInfoBean>> call, Response<ApiResponseBody<ShareInfoBean>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The share info goes to respShareInfo unchanged. A non-2xx status only shows a
                // toast.
                view.respShareInfo(response.body().getResult());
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
