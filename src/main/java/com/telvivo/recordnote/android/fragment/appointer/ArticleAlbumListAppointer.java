/*
 * Loads one page of another user's photo list for ArticleAlbumListFragment through the Retrofit
 * APIService. The user must be logged in, and the session token goes with every request. Each path
 * ends in view.respListData: null when there is no login, on a non-2xx status or on a network
 * failure, and otherwise the body's PhotoListBean result.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.ArticleAlbumListFragment;
import com.telvivo.recordnote.android.model.PhotoListBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleAlbumListAppointer extends BaseAppointer<ArticleAlbumListFragment> {

    public ArticleAlbumListAppointer(ArticleAlbumListFragment view) {
        super(view);
    }

    public void app_findPhotoList(String otherUserId, int pageNum, int pageSize) {
        // Without a login, no request is sent; the view shows a snackbar and gets a null list so
        // it can finish its loading state.
        if (!AccountUtil.getInstance().hasLogin()) {
            view.showUnLoginSnackbar();
            view.respListData(null);
            return;
        }

        // Page values are sent as strings, so pageSize 10 is sent as "10", next to the token and
        // the user whose photos are listed.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "otherUserId", otherUserId ,
                "pageNum", "" + pageNum,
                "pageSize", "" + pageSize);

        Call<ApiResponseBody<PhotoListBean>> call = ServiceUtil.createService(APIService.class).app_findPhotoList(params);
        // enqueue runs the call in the background, and Retrofit delivers the callbacks on the
        // Android main thread, so they can update the view directly.
        call.enqueue(new Callback<ApiResponseBody<PhotoListBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PhotoListBean>> call, Response<ApiResponseBody<PhotoListBean>> response) {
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
            public void onFailure(Call<ApiResponseBody<PhotoListBean>> call, Throwable t) {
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
