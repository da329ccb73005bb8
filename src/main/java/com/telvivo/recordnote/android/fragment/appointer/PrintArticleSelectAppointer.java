/*
 * Supplies the article-picking screen: it loads pages of classifications, then pages of entries
 * within a chosen classification. The classification list always answers respClassifyList, with
 * null when signed out, after an HTTP error or after a failure. A classifyId of -1 is answered at
 * once with null and no request is sent. The entry list calls respClassifyDynamicList only on
 * success or for -1, so errors there produce just a toast.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.PrintArticleSelectFragment;
import com.telvivo.recordnote.android.model.ClassifyDynamicListBean;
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

public class PrintArticleSelectAppointer extends BaseAppointer<PrintArticleSelectFragment> {
    public PrintArticleSelectAppointer(PrintArticleSelectFragment view) {
        super(view);
    }

    /**
     * When signed out, no request is made, but the fragment still gets respClassifyList(null) so
     * it receives an answer.
     */
    public void app_findClassifyList(int pageNum, int pageSize) {
        if (!AccountUtil.getInstance().hasLogin()) {
            view.showUnLoginSnackbar();
            view.respClassifyList(null);
        } else {
            view.showProgress();
            Map<String, String> params = Datas.paramsOf(
                    "token", AccountUtil.getInstance().getToken(),
                    "pageNum", "" + pageNum,
                    "pageSize", "" + pageSize
            );

            Call<ApiResponseBody<ClassifyListBean>> call =
                    ServiceUtil.createService(APIService.class).app_findClassifyList(params);
            call.enqueue(new Callback<ApiResponseBody<ClassifyListBean>>() {
                @Override
                public void onResponse(Call<ApiResponseBody<ClassifyListBean>> call, Response<ApiResponseBody<ClassifyListBean>> response) {
                    view.dismissProgress();
                    view.inVisibleLoading();
                    if (!response.isSuccessful()) {
                        view.showToast(response.message());
                        view.respClassifyList(null);
                    } else {
                        view.respClassifyList(response.body().getResult());
                    }
                }

                @Override
                public void onFailure(Call<ApiResponseBody<ClassifyListBean>> call, Throwable t) {
                    // On failure, null is delivered before the progress and loading views are
                    // hidden, the reverse of the order used in onResponse.
                    view.respClassifyList(null);
                    view.dismissProgress();
                    view.inVisibleLoading();
                    view.showToast(t.getMessage());
                }
            });
        }
    }

    /**
     * classifyId is final so the callback can hand it back, which lets the fragment match a reply
     * to its classification. For example, a reply for 7 that arrives after the user switched to 9
     * still carries 7.
     */
    public void app_findClassifyDynamicList(final int classifyId, int type, int pageNum, int pageSize) {
        // -1 sends no request: the progress and loading views are hidden and null is reported for
        // -1. This method never calls showProgress, yet it dismisses progress in every branch.
        if (classifyId == -1) {
            view.dismissProgress();
            view.inVisibleLoading();
            view.respClassifyDynamicList(classifyId, null);
        } else {
            Map<String, String> params = Datas.paramsOf(
                    "token", AccountUtil.getInstance().getToken(),
                    "classifyId", "" + classifyId,
                    "type", "" + type,
                    "pageNum", "" + pageNum,
                    "pageSize", "" + pageSize
            );

            Call<ApiResponseBody<ClassifyDynamicListBean>> call =
                    ServiceUtil.createService(APIService.class).app_findClassifyDynamicList(params);
            call.enqueue(new Callback<ApiResponseBody<ClassifyDynamicListBean>>() {
                @Override
                public void onResponse(Call<ApiResponseBody<ClassifyDynamicListBean>> call, Response<ApiResponseBody<ClassifyDynamicListBean>> response) {
                    view.dismissProgress();
                    view.inVisibleLoading();
                    if (!response.isSuccessful()) {
                        // An HTTP error produces only a toast here, and respClassifyDynamicList is
                        // not called, unlike the classification list, which receives null.
                        view.showToast(response.message());
                    } else {
                        view.respClassifyDynamicList(classifyId, response.body().getResult());
                    }
                }

                @Override
                public void onFailure(Call<ApiResponseBody<ClassifyDynamicListBean>> call, Throwable t) {
                    view.dismissProgress();
                    view.inVisibleLoading();
                    // A transport failure likewise ends in a toast, and the fragment receives no
                    // list callback.
                    view.showToast(t.getMessage());
                }
            });
        }
    }
}
