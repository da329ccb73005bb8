/*
 * Loads one page of the user's like records for the like message list. Each request ends in one
 * respListData call: the page result on success, or null after a non-2xx status or a failure, with
 * a toast that carries the error.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.ZanMessageListFragment;
import com.telvivo.recordnote.android.model.MyLikeListBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZanMessageListAppointer extends BaseAppointer<ZanMessageListFragment> {
    public ZanMessageListAppointer(ZanMessageListFragment view) {
        super(view);
    }

    /**
     * Paging values are sent as strings. No progress is shown here, but both callbacks dismiss
     * progress and hide loading, so the view settles whichever way the request ends.
     */
    public void user_findMyLikeList(int pageNum, int pageSize) {
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken()
                , "pageNum", "" + pageNum
                , "pageSize", "" + pageSize);
        Call<ApiResponseBody<MyLikeListBean>> call = ServiceUtil.createService(APIService.class).user_findMyLikeList(params);
        call.enqueue(new Callback<ApiResponseBody<MyLikeListBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<MyLikeListBean>> call,
                                   Response<ApiResponseBody<MyLikeListBean>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.respListData(null);
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<MyLikeListBean>> call, Throwable t) {
                // Null is delivered before the indicators are cleared and the toast is shown, the
                // reverse of the order in onResponse.
                view.respListData(null);
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }
}
