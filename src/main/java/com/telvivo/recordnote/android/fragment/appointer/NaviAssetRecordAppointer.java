/*
 * Loads the user's paged file classification list for NaviAssetRecordFragment and deletes single
 * files. app_findClassifyList ends in a respListData call on every path that reaches a callback:
 * it passes the result on a 2xx response, and null when logged out, on a non-2xx status or on
 * failure. deleteFile sends the token and file id and only logs the outcome, so the fragment gets
 * no callback from it.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.NaviAssetRecordFragment;
import com.telvivo.recordnote.android.model.ClassifyListBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;
import com.telvivo.recordnote.android.utils.LogUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaviAssetRecordAppointer extends BaseAppointer<NaviAssetRecordFragment> {
    public NaviAssetRecordAppointer(NaviAssetRecordFragment view) {
        super(view);
    }

    /**
     * 查询文件列表
     * @param	pageNum	页号
     * @param	pageSize	每页大小
     */
    public void app_findClassifyList(int pageNum, int pageSize) {
        // Logged-out users get the login snackbar and a null list at once, with no network call.
        if (!AccountUtil.getInstance().hasLogin()) {
            view.showUnLoginSnackbar();
            view.respListData(null);
        } else {
            Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                    "pageNum", "" + pageNum,
                    "pageSize", "" + pageSize);

            Call<ApiResponseBody<ClassifyListBean>> call = ServiceUtil.createService(APIService.class).app_findClassifyList(params);
            call.enqueue(new Callback<ApiResponseBody<ClassifyListBean>>() {
                @Override
                public void onResponse(Call<ApiResponseBody<ClassifyListBean>> call, Response<ApiResponseBody<ClassifyListBean>> response) {
                    view.dismissProgress();
                    view.inVisibleLoading();
                    if (!response.isSuccessful()) {
                        view.showToast(response.message());
                        view.respListData(null);
                    } else {
                        view.respListData(response.body().getResult());
                    }
                }

                @Override
                public void onFailure(Call<ApiResponseBody<ClassifyListBean>> call, Throwable t) {
                    // On failure, null is delivered before the indicators are cleared, while the
                    // non-2xx branch clears them first; either way the fragment ends with a null
                    // list.
                    view.respListData(null);
                    view.dismissProgress();
                    view.inVisibleLoading();
                    view.showToast(t.getMessage());
                }
            });
        }
    }

    /**
     * 删除文件
     * @param	fileId	文件ID
     */
    public void deleteFile(String fileId){
        // No login check is made here, unlike app_findClassifyList; the current token is sent
        // whatever its state.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "fileId", fileId);

        // Neither callback reaches the fragment: a success only logs the HTTP reason phrase and a
        // failure logs the Throwable, so this method does not change the shown list.
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).deleteFile(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                LogUtil.LogD(response.message());
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                LogUtil.LogD(t.toString());
            }
        });
    }
}
