/*
 * Fetches one page of the member list for a coop dynamic and hands it to the fragment.
 * user_findCoopMerList builds the form parameters and enqueues an asynchronous call. Both callback
 * paths clear the progress and loading indicators, then either deliver the result or show a toast.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.CoopInvitingMemberFragment;
import com.telvivo.recordnote.android.model.CoopMerListBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoopInvitingMemberAppointer extends BaseAppointer<CoopInvitingMemberFragment> {
    public CoopInvitingMemberAppointer(CoopInvitingMemberFragment view) {
        super(view);
    }

    /**
     * Page number and size are sent as decimal strings, so pageNum 3 with pageSize 20 goes out as
     * "3" and "20". The token is read from the shared AccountUtil instance at call time.
     */
    public void user_findCoopMerList(String dynamicId , int pageNum , int pageSize) {
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "dynamicId", dynamicId,
                "pageNum", pageNum+"",
                "pageSize", pageSize+"");
        Call<ApiResponseBody<CoopMerListBean>> call = ServiceUtil.createService(APIService.class).user_findCoopMerList(params);
        call.enqueue(new Callback<ApiResponseBody<CoopMerListBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<CoopMerListBean>> call, Response<ApiResponseBody<CoopMerListBean>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                // Only a 2xx HTTP status reaches the else branch; any other status shows the HTTP
                // reason phrase instead.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    view.respListData(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<CoopMerListBean>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }}
