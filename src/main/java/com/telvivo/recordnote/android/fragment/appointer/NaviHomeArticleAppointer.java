/*
 * Loads the home article tab for NaviHomeArticleFragment in two chained steps: the banner list
 * first, then a page of the dynamic feed. app_findBannerList requests banners with the page number
 * and size. Only on a 2xx response does it pass them to respBannerList and then call
 * app_findDynamicList with the same type, page number and size. A failed banner request therefore
 * leaves the feed unloaded. app_findDynamicList can also be called directly, and it forces type 0
 * for logged-out users.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.NaviHomeArticleFragment;
import com.telvivo.recordnote.android.model.BannerBean;
import com.telvivo.recordnote.android.model.DynamicListBean;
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

public class NaviHomeArticleAppointer extends BaseAppointer<NaviHomeArticleFragment> {
    public NaviHomeArticleAppointer(NaviHomeArticleFragment view) {
        super(view);
    }

    /**
     * 查询banner列表，成功后再查询动态列表
     * @param type	 动态列表的类型
     * @param pageNum	页号
     * @param pageSize	每页大小
     */
    public void app_findBannerList(final int type, final int pageNum, final int pageSize) {
        // Banner paging reuses the feed's pageNum and pageSize. type is not sent here and is kept
        // only for the follow-up feed call, which is why the parameters are final.
        Map<String, String > params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "pageNum", "" + pageNum,
                "pageSize", "" + pageSize);

        Call<ApiResponseBody<List<BannerBean>>> call = ServiceUtil.createService(APIService.class).app_findBannerList(params);
        call.enqueue(new Callback<ApiResponseBody<List<BannerBean>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<BannerBean>>> call, Response<ApiResponseBody<List<BannerBean>>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    view.respBannerList(response.body().getResult());
                    // The feed request is enqueued only after respBannerList runs, so banners are
                    // set on the fragment before any list data arrives.
                    app_findDynamicList(type, pageNum, pageSize);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<BannerBean>>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * 查询动态列表，未登录时类型固定为0
     * @param type	 动态类型
     * @param pageNum	页号
     * @param pageSize	每页大小
     */
    public void app_findDynamicList(int type, int pageNum, int pageSize) {
        // Without a login the caller's type is replaced with 0; for example, a request for type 2
        // from a logged-out user asks for type 0.
        if (!AccountUtil.getInstance().hasLogin()){
            type = 0;
        }

        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "type", ""+type,
                "pageNum", ""+pageNum,
                "pageSize",""+pageSize);

        Call<ApiResponseBody<DynamicListBean>> call = ServiceUtil.createService(APIService.class).app_findDynamicList(params);
        call.enqueue(new Callback<ApiResponseBody<DynamicListBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<DynamicListBean>> call, Response<ApiResponseBody<DynamicListBean>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    view.respListData(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<DynamicListBean>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
                // Only the failure path resets the fragment's dateCheckedPos to 0; a non-2xx
                // status leaves it as it was.
                view.dateCheckedPos = 0;
            }
        });
    }

}
