/*
 * Loads the label list and updates the labels of one dynamic for ArticleLabelModifyFragment. Both
 * methods show progress, enqueue a Retrofit call and, in every callback, dismiss progress before
 * toasting an error or reporting to the view.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.ArticleLabelModifyFragment;
import com.telvivo.recordnote.android.model.LabelBean;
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

public class ArticleLabelModifyAppointer extends BaseAppointer<ArticleLabelModifyFragment> {

    public ArticleLabelModifyAppointer(ArticleLabelModifyFragment view) {
        super(view);
    }

    /**
     * Same request as the label manager's: methodName only, with the result handed to
     * respLabelList.
     */
    public void app_findLabelList() {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "methodName", "app_findLabelList"
        );
        Call<ApiResponseBody<List<LabelBean>>> call = ServiceUtil.createService(APIService.class).app_findLabelList(params);
        call.enqueue(new Callback<ApiResponseBody<List<LabelBean>>>() {
            @Override
            public void onResponse(
                    Call<ApiResponseBody<List<LabelBean>>> call, Response<ApiResponseBody<List<LabelBean>>> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The result list is passed as returned; an empty list reaches the view unchanged.
                view.respLabelList(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<LabelBean>>> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Sends token, dynamicId and labels, with no methodName entry unlike the label list request;
     * labels is passed in whatever format the caller built.
     */
    public void user_editDynamicLabels(String dynamicId, String labels) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "dynamicId", dynamicId,
                "labels", labels
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_editDynamicLabels(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                // Any non-2xx status ends in a toast and respEditDynamicLabels is not called.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Success carries no data back; the view is only told the update went through.
                view.respEditDynamicLabels();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }
}
