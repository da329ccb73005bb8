/*
 * Fetches the signed-in user's fans list for MineFansListFragment, optionally filtered by a search
 * string, and hands the result back to the fragment. The single method builds a parameter map from
 * the token and the search text and enqueues an asynchronous Retrofit call. Both callbacks first
 * clear the progress and loading indicators, then either pass the result list on or show a toast
 * with the error text.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.MineFansListFragment;
import com.telvivo.recordnote.android.model.UserBreafBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineFansListAppointer extends BaseAppointer<MineFansListFragment> {
    public MineFansListAppointer(MineFansListFragment view) {
        super(view);
    }

    /**
     * 获取我的粉丝列表
     */
    public void user_findMyFansList(String search) {
        // The progress dialog is shown only for a non-empty search, but both callbacks still
        // dismiss it, so an empty search goes out with no dialog shown.
        if (!TextUtils.isEmpty(search))
            view.showProgress();
        // Concatenating with an empty string turns a null search into the text null instead of
        // dropping the key.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "search", "" + search);
        Call<ApiResponseBody<List<UserBreafBean>>> call = ServiceUtil.createService(APIService.class).user_findMyFansList(params);
        call.enqueue(new Callback<ApiResponseBody<List<UserBreafBean>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<UserBreafBean>>> call, Response<ApiResponseBody<List<UserBreafBean>>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                // isSuccessful is true only for HTTP 2xx codes; any other status shows the HTTP
                // reason phrase and makes no respListData call.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    view.respListData(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<UserBreafBean>>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }
}
