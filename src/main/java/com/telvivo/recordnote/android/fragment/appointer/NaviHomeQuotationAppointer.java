/*
 * Loads a page of the dynamic feed for NaviHomeQuotationFragment. The single method sends the
 * token, type, page number and page size. On a 2xx response it passes the DynamicListBean result
 * to respListData. Non-2xx statuses and failures only show a toast after the progress and loading
 * views are cleared.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.NaviHomeQuotationFragment;
import com.telvivo.recordnote.android.model.DynamicListBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaviHomeQuotationAppointer extends BaseAppointer<NaviHomeQuotationFragment> {
    public NaviHomeQuotationAppointer(NaviHomeQuotationFragment view) {
        super(view);
    }

    /**
     * 查询动态列表
     * @param type	 动态类型
     * @param pageNum	页号
     * @param pageSize	每页大小
     */
    public void app_findDynamicList(int type, int pageNum, int pageSize) {
        // type is sent exactly as given with no login check, unlike NaviHomeArticleAppointer's
        // feed call, which forces type 0 for logged-out users.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "type", "" + type,
                "pageNum", "" + pageNum,
                "pageSize", "" + pageSize);

        Call<ApiResponseBody<DynamicListBean>> call = ServiceUtil.createService(APIService.class).app_findDynamicList(params);
        call.enqueue(new Callback<ApiResponseBody<DynamicListBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<DynamicListBean>> call, Response<ApiResponseBody<DynamicListBean>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if(!response.isSuccessful()){
                    view.showToast(response.message());
                }else {
                    view.respListData(response.body().getResult());
                }
            }

            // A failure makes no respListData call, so the fragment receives no list update for
            // it.
            @Override
            public void onFailure(Call<ApiResponseBody<DynamicListBean>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }
}
