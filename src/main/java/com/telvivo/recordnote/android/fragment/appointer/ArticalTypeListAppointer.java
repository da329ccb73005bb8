/*
 * Loads one page of another user's classify list for ArticalTypeListFragment through the Retrofit
 * APIService. The user must be logged in, and the session token is sent with every request. Each
 * path ends in view.respListData: null when there is no login, on a non-2xx status or on a network
 * failure, and otherwise the result from the response body.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.ArticalTypeListFragment;
import com.telvivo.recordnote.android.model.ClassifyListBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticalTypeListAppointer extends BaseAppointer<ArticalTypeListFragment> {

    public ArticalTypeListAppointer(ArticalTypeListFragment view) {
        super(view);
    }

    public void app_findClassifyList(String otherUserId, int pageNum, int pageSize) {
        // Without a login, no request is sent; the view shows a snackbar and gets a null list so
        // it can finish its loading state.
        if (!AccountUtil.getInstance().hasLogin()) {
            view.showUnLoginSnackbar();
            view.respListData(null);
            return;
        }

        // Values go in as key and value pairs, all as strings, so pageNum 2 is sent as "2".
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "otherUserId", otherUserId,
                "pageNum", "" + pageNum,
                "pageSize", "" + pageSize);

        Call<ApiResponseBody<ClassifyListBean>> call = ServiceUtil.createService(APIService.class).app_findClassifyList(params);
        // enqueue runs the call in the background, and Retrofit delivers the callbacks on the
        // Android main thread, so they can update the view directly.
        call.enqueue(new Callback<ApiResponseBody<ClassifyListBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<ClassifyListBean>> call, Response<ApiResponseBody<ClassifyListBean>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                // A non-2xx status shows the HTTP reason phrase and reports an empty result.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.respListData(null);
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<ClassifyListBean>> call, Throwable t) {
                // The list reply is sent before the progress and loading indicators are hidden and
                // the error message is shown.
                view.respListData(null);
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }
}
