/*
 * Serves the messages screen: it loads the user's messages one page at a time and deletes single
 * messages. The list request answers the fragment through respListData on every outcome, passing
 * null after an HTTP error or a transport failure, so each page request gets exactly one reply.
 * Deletion captures the row object before the request and removes that object from the adapter
 * once the server confirms. Progress and loading views are hidden in every callback.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.NaviMsgFragment;
import com.telvivo.recordnote.android.model.MessageListBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaviMsgAppointer extends BaseAppointer<NaviMsgFragment> {
    public NaviMsgAppointer(NaviMsgFragment view) {
        super(view);
    }

    /**
     * Fetches one page of messages. pageNum and pageSize go out as decimal strings, so 3 and 20
     * become "3" and "20". There is no sign-in check, and this method does not call showProgress
     * itself.
     */
    public void user_findMessageList(int pageNum, int pageSize) {
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "pageNum", "" + pageNum,
                "pageSize", "" + pageSize
        );

        Call<ApiResponseBody<MessageListBean>> call =
                ServiceUtil.createService(APIService.class).user_findMessageList(params);
        call.enqueue(new Callback<ApiResponseBody<MessageListBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<MessageListBean>> call, Response<ApiResponseBody<MessageListBean>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    // After the toast, null tells the fragment that this page brought no data.
                    view.respListData(null);
                } else {
                    view.respListData(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<MessageListBean>> call, Throwable t) {
                // A transport failure also reports null, here before the progress and loading
                // views are hidden.
                view.respListData(null);
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Deletes one message and then removes its row. The row is looked up again on the reply, so
     * a list that changed meanwhile loses only that message, if it still holds it.
     */
    public void user_deleteMessage(final BaseAdapter baseAdapter, int position, String messageId) {
        // The row object is captured now, because position may point to a different row by the
        // time the reply arrives.
        final Object message = baseAdapter.getData(position);
        if (!AccountUtil.getInstance().hasLogin()) {
            view.showUnLoginSnackbar();
        } else {
            view.showProgress();
            Map<String, String> params = Datas.paramsOf(
                    "token", AccountUtil.getInstance().getToken(),
                    "messageId", messageId
            );

            Call<ApiResponseBody> call =
                    ServiceUtil.createService(APIService.class).user_deleteMessage(params);
            call.enqueue(new Callback<ApiResponseBody>() {
                @Override
                public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                    view.dismissProgress();
                    view.inVisibleLoading();
                    if (!response.isSuccessful()) {
                        view.showToast(response.message());
                    } else {
                        // On success, the text message from the server's body is shown as the
                        // toast.
                        view.showToast(response.body().getMessage());

                        // indexOf matches by equals. For example, a message tapped at position 5
                        // is found at 3 if two rows above it were removed meanwhile, and is
                        // removed there. If the list no longer holds the message, the result is -1
                        // and nothing is removed.
                        int index = baseAdapter.getData().indexOf(message);
                        if (index >= 0) {
                            baseAdapter.removeData(index);
                        }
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
}
