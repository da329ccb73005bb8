/*
 * Loads paged dynamic lists for ArticleListFragment: either another user's dynamics or the current
 * user's collected ones. Both requests yield a UserDynamicListBean passed to respListData. Neither
 * method calls showProgress, yet every callback dismisses progress and calls inVisibleLoading. The
 * fragment therefore shows its own loading state before calling and relies on these callbacks to
 * clear it.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.ArticleListFragment;
import com.telvivo.recordnote.android.model.UserDynamicListBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleListAppointer extends BaseAppointer<ArticleListFragment> {

    public ArticleListAppointer(ArticleListFragment view) {
        super(view);
    }

    /**
     * Paging numbers are sent as decimal strings, e.g. pageNum 2 and pageSize 20 become "2" and
     * "20"; otherUserId is passed as given alongside the token.
     */
    public void app_getUserDynamic(String otherUserId, int pageNum, int pageSize) {
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "otherUserId", otherUserId,
                "pageNum", "" + pageNum,
                "pageSize", "" + pageSize
        );
        Call<ApiResponseBody<UserDynamicListBean>> call = ServiceUtil.createService(APIService.class).app_getUserDynamic(params);
        call.enqueue(new Callback<ApiResponseBody<UserDynamicListBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserDynamicListBean>> call, Response<ApiResponseBody<UserDynamicListBean>> response) {
                // Loading indicators are cleared before the status check so they disappear on
                // success and on HTTP error alike.
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserDynamicListBean>> call, Throwable t) {
                view.dismissProgress();
                // The failure path clears the same two indicators before the toast, so no network
                // error leaves a spinner running.
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Same result type and callbacks as app_getUserDynamic, but the request holds only the token
     * and the paging values.
     */
    public void user_findMyCollectDynamicList(int pageNum, int pageSize) {
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "pageNum", "" + pageNum,
                "pageSize", "" + pageSize
        );
        Call<ApiResponseBody<UserDynamicListBean>> call = ServiceUtil.createService(APIService.class).user_findMyCollectDynamicList(params);
        call.enqueue(new Callback<ApiResponseBody<UserDynamicListBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserDynamicListBean>> call, Response<ApiResponseBody<UserDynamicListBean>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserDynamicListBean>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }
}
