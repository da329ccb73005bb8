/*
 * Fetches one co-creation invitation message and updates its status for the detail fragment. Both
 * methods show only the unlogin snackbar when there is no login. Otherwise they show progress and
 * send the token with the message id. On failure they hide the indicators and switch the view to
 * its no-data state. A successful status update echoes the requested status back to the view
 * rather than reading it from the response.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.CoopInviteMessageDetailFragment;
import com.telvivo.recordnote.android.model.CoopMsgInfoBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 邀请共创详情Appointer
 */

public class CoopInviteMessageDetailAppointer extends BaseAppointer<CoopInviteMessageDetailFragment> {


    public CoopInviteMessageDetailAppointer(CoopInviteMessageDetailFragment view) {
        super(view);
    }

    /**
     * 获取协作邀请信息
     */
    public void user_findCoopMsgInfo(String messageId) {
        // Without a login no request is sent and no progress is shown, so only the snackbar
        // appears.
        if (!AccountUtil.getInstance().hasLogin()) {
            view.showUnLoginSnackbar();
        } else {
            view.showProgress();
            Map<String, String> params = Datas.paramsOf(
                    "token", AccountUtil.getInstance().getToken(),
                    "messageId", "" + messageId
            );
            Call<ApiResponseBody<CoopMsgInfoBean>> call = ServiceUtil.createService(APIService.class).user_findCoopMsgInfo(params);
            call.enqueue(new Callback<ApiResponseBody<CoopMsgInfoBean>>() {
                @Override
                public void onResponse(Call<ApiResponseBody<CoopMsgInfoBean>> call, Response<ApiResponseBody<CoopMsgInfoBean>> response) {
                    view.dismissProgress();
                    view.inVisibleLoading();
                    if (!response.isSuccessful()) {
                        // An HTTP error switches the view to its no-data state in addition to the
                        // toast.
                        view.visibleNoData();
                        view.showToast(response.message());
                    } else {
                        view.respCoopMsgInfo(response.body().getResult());
                    }
                }

                @Override
                public void onFailure(Call<ApiResponseBody<CoopMsgInfoBean>> call, Throwable t) {
                    view.visibleNoData();
                    view.dismissProgress();
                    view.inVisibleLoading();
                    view.showToast(t.getMessage());
                }
            });
        }
    }

    /**
     * 更新协作邀请状态
     */
    public void user_editCoopMsg(final String messageId, final int status) {
        if (!AccountUtil.getInstance().hasLogin()) {
            view.showUnLoginSnackbar();
        } else {
            view.showProgress();
            // messageId goes in as given, not through "" + concatenation as in the fetch above,
            // while status becomes its decimal string, so 1 is sent as "1".
            Map<String, String> params = Datas.paramsOf(
                    "token", AccountUtil.getInstance().getToken(),
                    "messageId", messageId,
                    "status", "" + status
            );
            Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_editCoopMsg(params);
            call.enqueue(new Callback<ApiResponseBody>() {
                @Override
                public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                    view.dismissProgress();
                    view.inVisibleLoading();
                    // A non-2xx reply shows the no-data state with no toast, unlike the
                    // network-failure branch.
                    if (!response.isSuccessful()) {
                        view.visibleNoData();
                    } else {
                        // status is final so the callback can pass back the value that was
                        // requested; the response body is not read.
                        view.respEditCoopMsg(status);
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
    }

}
