/*
 * Sends reports and free-text feedback for the logged-in user to the server. Each of the two
 * methods first checks login and, with no session, shows the snackbar and stops. Otherwise it
 * shows progress, posts the token with its fields and enqueues the call. Both callbacks hide
 * progress and loading. Failures also switch the fragment to its no-data state, while success
 * toasts the server's message and calls the method's own completion hook.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.FeedbackFragment;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackAppointer extends BaseAppointer<FeedbackFragment> {
    public FeedbackAppointer(FeedbackFragment view) {
        super(view);
    }

    /**
     * Each field is joined with an empty string, so a null type, otherId or content is sent as the
     * text "null" rather than being left out.
     */
    public void user_report(String content , String type , String otherId) {
        // The early return means no request, progress dialog or callback happens when logged out.
        if (!AccountUtil.getInstance().hasLogin()){
            view.showUnLoginSnackbar();
            return;
        }
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "type", type+"",
                "otherId", otherId+"",
                "content", content+"");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_report(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.visibleNoData();
                    view.showToast(response.message());
                } else {
                    // The toast text comes from the response body, so it shows the server's
                    // message rather than the HTTP status.
                    view.showToast(response.body().getMessage());
                    view.respReport();
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.visibleNoData();
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }
    /**
     * Content is passed without the empty-string join that user_report uses, so a null value
     * reaches Datas.paramsOf as null.
     */
    public void user_feedback(String content) {
        if (!AccountUtil.getInstance().hasLogin()){
            view.showUnLoginSnackbar();
            return;
        }
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "content", content);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_feedback(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.visibleNoData();
                    view.showToast(response.message());
                } else {
                    view.showToast(response.body().getMessage());
                    view.respFeedback();
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.visibleNoData();
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }}
