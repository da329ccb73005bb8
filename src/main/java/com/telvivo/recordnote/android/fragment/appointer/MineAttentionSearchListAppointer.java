/*
 * Backs the search for other users and a follow toggle on the results. user_findOthersList either
 * clears the list locally for an empty query or fetches matches from the server. user_editFocus
 * changes the follow state on the server and, once that succeeds, writes the new value into the
 * shown bean before telling the fragment which row changed.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.MineAttentionSearchListFragment;
import com.telvivo.recordnote.android.model.UserBreafBean;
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

public class MineAttentionSearchListAppointer extends BaseAppointer<MineAttentionSearchListFragment> {
    public MineAttentionSearchListAppointer(MineAttentionSearchListFragment view) {
        super(view);
    }

    public void user_findOthersList(String search) {
        // TextUtils.isEmpty is true for both null and "", so either clears the list through
        // respListData(null) with no request and no change to the indicators.
        if (TextUtils.isEmpty(search)){
            view.respListData(null);
            return;
        }
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "search", search+"");
        Call<ApiResponseBody<List<UserBreafBean>>> call = ServiceUtil.createService(APIService.class).user_findOthersList(params);
        call.enqueue(new Callback<ApiResponseBody<List<UserBreafBean>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<UserBreafBean>>> call, Response<ApiResponseBody<List<UserBreafBean>>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    view.respListData(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<UserBreafBean>>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }
    /**
     * isFocus is an int here and is sent as its decimal text, so 1 becomes "1"; the same int is
     * later stored into bean.isFocus.
     */
    public void user_editFocus(final int position,final UserBreafBean bean,String otherUserId, final int isFocus) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "otherUserId", otherUserId+"",
                "isFocus", isFocus+"");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_editFocus(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    // The bean is updated only after a 2xx response, so a failed or rejected call
                    // leaves the row showing its old state. Setting it before respEditFocus means
                    // a redraw of that row reads the new value.
                    bean.isFocus = isFocus;
                    view.respEditFocus(position);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                // Network failures also leave the bean untouched; only the toast reports the
                // problem.
                view.showToast(t.getMessage());
            }
        });
    }
}
