/*
 * Runs a paged article search for the search fragment and passes the server's list result to
 * respListData, or shows a toast with the error message.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.SearchArticleFragment;
import com.telvivo.recordnote.android.model.DynamicListBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchArticleAppointer extends BaseAppointer<SearchArticleFragment> {
    public SearchArticleAppointer(SearchArticleFragment view) {
        super(view);
    }

    /**
     * Sends the token, search text and paging values as string parameters. Concatenating with an
     * empty string turns a null search into the text null instead of leaving it out. No progress
     * is shown here, but both callbacks dismiss progress and hide loading, so the view settles
     * whichever way the request ends.
     */
    public void app_findDynamicList(String search, int pageNum, int pageSize) {
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "search", "" + search,
                "pageNum", "" + pageNum,
                "pageSize", "" + pageSize
        );
        Call<ApiResponseBody<DynamicListBean>> call = ServiceUtil.createService(APIService.class).app_findDynamicList(params);
        call.enqueue(new Callback<ApiResponseBody<DynamicListBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<DynamicListBean>> call, Response<ApiResponseBody<DynamicListBean>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                // On a non-2xx status respListData is not called, unlike the message list
                // requests, which pass null in that case.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<DynamicListBean>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }
}
