/*
 * Loads and edits the reply thread of one comment: it fetches a page of replies, posts a reply,
 * and deletes a comment or a single reply. Each request builds a parameter map with
 * Datas.paramsOf, starting with the current account token from AccountUtil, and sends it
 * asynchronously through Retrofit's enqueue. Every callback first hides both the progress and the
 * loading indicators. It then either toasts an error text or passes the result to the matching
 * fragment method. Posting and deleting call showProgress before sending, while loading a page
 * does not.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.ArticleCommentDetailFragment;
import com.telvivo.recordnote.android.model.CommentDetailBean;
import com.telvivo.recordnote.android.model.ReplyBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleCommentDetailAppointer extends BaseAppointer<ArticleCommentDetailFragment> {
    public ArticleCommentDetailAppointer(ArticleCommentDetailFragment view) {
        super(view);
    }

    /**
     * Sends pageNum and pageSize as decimal strings, so page 2 with 20 items per page goes out as
     * "2" and "20". This method does not call showProgress, so any indicator seen while it runs
     * was shown by the caller.
     */
    public void app_getComment(String commentId, int pageNum, int pageSize) {
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "commentId", commentId, "pageNum", "" + pageNum, "pageSize", "" + pageSize);
        Call<ApiResponseBody<CommentDetailBean>> call = ServiceUtil.createService(APIService.class).app_getComment(params);
        call.enqueue(new Callback<ApiResponseBody<CommentDetailBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<CommentDetailBean>> call, Response<ApiResponseBody<CommentDetailBean>> response) {
                // Both indicators are hidden before the branch, on success and on error alike, so
                // neither stays on screen whatever the server answers.
                view.dismissProgress();
                view.inVisibleLoading();
                // Retrofit's isSuccessful is true only for HTTP 2xx codes. For any other status
                // the HTTP status message is toasted and respCommentList is not called.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    view.respCommentList(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<CommentDetailBean>> call, Throwable t) {
                // onFailure covers cases with no usable HTTP response, such as network or
                // conversion errors. The indicators are hidden here too, and the throwable's
                // message is toasted.
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }


    public void user_reply(String commentId, String content, String replyId, String toUserId) {
        // Null or empty content stops here with only a toast, before showProgress runs and before
        // any request is built.
        if (TextUtils.isEmpty(content)) {
            view.showToast("请输入内容");
        } else {
            view.showProgress();
            Map<String, String> params = Datas.paramsOf("token",
                    AccountUtil.getInstance().getToken(),
                    "commentId",
                    commentId,
                    "content",
                    "" + content,
                    "replyId",
                    replyId,
                    "toUserId",
                    toUserId);
            Call<ApiResponseBody<ReplyBean>> call = ServiceUtil.createService(APIService.class).user_reply(params);
            call.enqueue(new Callback<ApiResponseBody<ReplyBean>>() {
                @Override
                public void onResponse(Call<ApiResponseBody<ReplyBean>> call, Response<ApiResponseBody<ReplyBean>> response) {
                    view.dismissProgress();
                    view.inVisibleLoading();
                    if (!response.isSuccessful()) {
                        view.showToast(response.message());
                    } else {
                        // The parsed reply from the response body goes to respReplyBean, which
                        // lets the fragment show the new reply.
                        view.respReplyBean(response.body().getResult());
                    }
                }

                @Override
                public void onFailure(Call<ApiResponseBody<ReplyBean>> call, Throwable t) {
                    view.dismissProgress();
                    view.inVisibleLoading();
                    view.showToast(t.getMessage());
                }
            });
        }
    }

    public void user_delComment(String commentId) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("token",
                AccountUtil.getInstance().getToken(),
                "commentId", commentId);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_delComment(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    // On a successful delete the server's own message from the body is toasted
                    // first, and only then is respDelComment called so the fragment can update.
                    view.showToast(response.body().getMessage());
                    view.respDelComment();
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


    /**
     * Works the same way as user_delComment, but it is keyed by replyId, sends to the delReply
     * endpoint and ends in respDelReply.
     */
    public void user_delReply(String replyId) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("token",
                AccountUtil.getInstance().getToken(),
                "replyId", replyId);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_delReply(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    view.showToast(response.body().getMessage());
                    view.respDelReply();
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
