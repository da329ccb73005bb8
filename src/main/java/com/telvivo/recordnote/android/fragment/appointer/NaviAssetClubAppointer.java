/*
 * Loads one page of the asset collaboration feed for NaviAssetClubFragment. The method sends the
 * token with the page number and page size and enqueues the request. On a 2xx response it clears
 * the progress and loading views, then passes the CoopDynamicListBean result to respListData.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.NaviAssetClubFragment;
import com.telvivo.recordnote.android.model.CoopDynamicListBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaviAssetClubAppointer extends BaseAppointer<NaviAssetClubFragment> {
    public NaviAssetClubAppointer(NaviAssetClubFragment view) {
        super(view);
    }

    /**
     * 资产协作列表
     * @param pageNum	页号
     * @param pageSize	每页大小
     */
    public void user_findCoopDynamicList(int pageNum, int pageSize) {
        // Page number and size become strings by concatenation because the parameter map holds
        // only String values; no range check is made here.
        Map<String, String > params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "pageNum", "" + pageNum,
                "pageSize", "" + pageSize);

        Call<ApiResponseBody<CoopDynamicListBean>> call = ServiceUtil.createService(APIService.class).user_findCoopDynamicList(params);
        call.enqueue(new Callback<ApiResponseBody<CoopDynamicListBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<CoopDynamicListBean>> call, Response<ApiResponseBody<CoopDynamicListBean>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                // A non-2xx status only shows a toast and makes no respListData call, unlike the
                // failure path below.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    view.respListData(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<CoopDynamicListBean>> call, Throwable t) {
                // A transport or conversion failure passes null to respListData and shows no
                // toast, so null is the fragment's only signal of this failure.
                view.respListData(null);
                view.dismissProgress();
                view.inVisibleLoading();
            }
        });
    }
}
