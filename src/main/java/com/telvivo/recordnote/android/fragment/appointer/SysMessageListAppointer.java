/*
 * Loads one page of system messages for the message list fragment. Each request ends in one
 * respListData call: the page result on success, or null after a non-2xx status or a failure, with
 * a toast that carries the error.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.SysMessageListFragment;
import com.telvivo.recordnote.android.model.SysMsgListBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SysMessageListAppointer extends BaseAppointer<SysMessageListFragment> {
    public SysMessageListAppointer(SysMessageListFragment view) {
        super(view);
    }

    /**
     * Page number and page size go to the server as decimal strings. This method shows no progress
     * itself, but each callback dismisses progress and hides loading.
     */
    public void user_findSysMsgList(int pageNum, int pageSize) {
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "pageNum", "" + pageNum,
                "pageSize", "" + pageSize
        );
        Call<ApiResponseBody<SysMsgListBean>> call = ServiceUtil.createService(APIService.class).user_findSysMsgList(params);
        call.enqueue(new Callback<ApiResponseBody<SysMsgListBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<SysMsgListBean>> call, Response<ApiResponseBody<SysMsgListBean>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.respListData(null);
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<SysMsgListBean>> call, Throwable t) {
                // Null is delivered before the indicators are cleared, the reverse of the order in
                // onResponse.
                view.respListData(null);
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }
}
