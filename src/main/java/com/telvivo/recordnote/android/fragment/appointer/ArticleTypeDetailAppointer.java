/*
 * Loads a classification's details and its paged note list, and deletes a classification, for the
 * article-type detail fragment. Each method packs the login token and its arguments into a string
 * map and enqueues a Retrofit call. In both callbacks it hides the progress and loading
 * indicators, then passes the result to a resp* method on the view or toasts the error message.
 * The three calls are independent and share no state beyond the view passed to the base class.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.ArticleTypeDetailFragment;
import com.telvivo.recordnote.android.model.ClassifyDynamicListBean;
import com.telvivo.recordnote.android.model.ClassifyInfoBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleTypeDetailAppointer extends BaseAppointer<ArticleTypeDetailFragment> {

    public ArticleTypeDetailAppointer(ArticleTypeDetailFragment view) {
        super(view);
    }


    /**
     * 获取分类信息
     */
    public void app_getClassifyInfo(String classifyId) {
        // classifyId is already a String, so "" + classifyId only changes a null into the text
        // "null". The token is read at call time from the AccountUtil singleton, and no login
        // check is made here.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "classifyId", "" + classifyId);
        Call<ApiResponseBody<ClassifyInfoBean>> call = ServiceUtil.createService(APIService.class).app_getClassifyInfo(params);
        call.enqueue(new Callback<ApiResponseBody<ClassifyInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<ClassifyInfoBean>> call, Response<ApiResponseBody<ClassifyInfoBean>> response) {
                // Indicators are hidden before branching, so they go away on both success and HTTP
                // error.
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    view.respClassifyInfo(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<ClassifyInfoBean>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * 获取分类下的随记列表
     */
    public void app_findClassifyDynamicList(String classifyId, int type, int pageNum, int pageSize) {
        // type and the paging numbers are sent as decimal strings; type 1, page 2 and size 20
        // become "1", "2" and "20".
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "classifyId", "" + classifyId, "type", "" + type,
                "pageNum", "" + pageNum, "pageSize", "" + pageSize);
        Call<ApiResponseBody<ClassifyDynamicListBean>> call = ServiceUtil.createService(APIService.class).app_findClassifyDynamicList(params);
        call.enqueue(new Callback<ApiResponseBody<ClassifyDynamicListBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<ClassifyDynamicListBean>> call, Response<ApiResponseBody<ClassifyDynamicListBean>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    view.respClassifyDynamicList(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<ClassifyDynamicListBean>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * 删除随记分类
     */
    public void user_delClassify(String classifyId) {
        // Unlike the two loaders above, deletion shows a progress indicator before the request.
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "classifyId", "" + classifyId);
        // The raw ApiResponseBody type carries no result type, and the success branch reads
        // nothing from the body.
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_delClassify(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    // respDelClassify gets no arguments, so the view learns only that the HTTP
                    // call succeeded.
                    view.respDelClassify();
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }


}
