/*
 * Drives an article detail screen: it loads the article and its paged comments, toggles collection
 * and the editLise flag, posts comments, deletes the article, switches its visibility and fetches
 * share info. Every request builds a token-first parameter map with Datas.paramsOf and sends it
 * through Retrofit's enqueue. Each callback hides the indicators and then hands the result to the
 * fragment, or to ArticleHeadDetailView for the two toggles. Write actions first check
 * AccountUtil.hasLogin and show the logged-out snackbar instead of sending. Deleting and changing
 * visibility go through a MessageTwoAlertDialog, whose ok_btn click calls user_delDynamic or
 * user_editDynamicOpen.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.base.BaseDialog;
import com.telvivo.recordnote.android.dialog.MessageTwoAlertDialog;
import com.telvivo.recordnote.android.fragment.ArticleDetailFragment;
import com.telvivo.recordnote.android.model.CommentBean;
import com.telvivo.recordnote.android.model.CommentListBean;
import com.telvivo.recordnote.android.model.DynamicDetailBean;
import com.telvivo.recordnote.android.model.ShareInfoBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiException;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;
import com.telvivo.recordnote.android.utils.Views;
import com.telvivo.recordnote.android.widget.ArticleHeadDetailView;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleDetailAppointer extends BaseAppointer<ArticleDetailFragment> {
    public ArticleDetailAppointer(ArticleDetailFragment view) {
        super(view);
    }

    /**
     * Reads the article without a login check and without calling showProgress. It sends whatever
     * token AccountUtil returns at that moment.
     */
    public void app_getDynamic(String dynamicId) {

        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "dynamicId", dynamicId);

        Call<ApiResponseBody<DynamicDetailBean>> call = ServiceUtil.createService(APIService.class).app_getDynamic(params);
        call.enqueue(new Callback<ApiResponseBody<DynamicDetailBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<DynamicDetailBean>> call, Response<ApiResponseBody<DynamicDetailBean>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    // On a non-2xx status the no-data view is shown before the toast, so the
                    // screen shows its empty state and no article.
                    view.visibleNoData();
                    view.showToast(response.message());
                } else {
                    view.respDynamicDetail(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<DynamicDetailBean>> call, Throwable t) {
                // A failure also leaves the no-data view showing, whether or not the activity is
                // then closed.
                view.visibleNoData();
                view.dismissProgress();
                view.inVisibleLoading();
                // Only an ApiException whose error code is exactly 40002 finishes the hosting
                // activity after its toast. Any other throwable, including an ApiException with a
                // different code, only shows its message.
                if (t instanceof ApiException && ((ApiException) t).getErrorCode() == 40002) {
                    view.showToast(t.getMessage());
                    view.getActivity().finish();
                } else {
                    view.showToast(t.getMessage());
                }
            }
        });
    }



    public void app_findCommentList(String dynamicId, int pageNum, int pageSize) {
        // The article id is sent under the key "otherId", not "dynamicId". The page numbers are
        // converted to strings in the same way as the id.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "otherId", "" + dynamicId, "pageNum", "" + pageNum, "pageSize", "" + pageSize);
        Call<ApiResponseBody<CommentListBean>> call = ServiceUtil.createService(APIService.class).app_findCommentList(params);
        call.enqueue(new Callback<ApiResponseBody<CommentListBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<CommentListBean>> call, Response<ApiResponseBody<CommentListBean>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    // respListData is called on every outcome, with null after a non-2xx status or
                    // a failure, so the fragment has to accept a null list.
                    view.respListData(null);
                } else {
                    view.respListData(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<CommentListBean>> call, Throwable t) {
                view.respListData(null);
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }



    /**
     * headView is final because the anonymous callback captures it. The collection result goes to
     * that header view, not to the fragment.
     */
    public void user_editCollection(final ArticleHeadDetailView headView, String dynamicId) {
        if (!AccountUtil.getInstance().hasLogin()) {
            view.showUnLoginSnackbar();
        } else {
            view.showProgress();
            Map<String, String> params = Datas.paramsOf("token",
                    AccountUtil.getInstance().getToken(),
                    "otherId", "" + dynamicId);
            Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_editCollection(params);
            call.enqueue(new Callback<ApiResponseBody>() {
                @Override
                public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                    view.dismissProgress();
                    view.inVisibleLoading();
                    if (!response.isSuccessful()) {
                        view.showToast(response.message());
                    } else {
                        // A successful response passes the body's key to respEditCollection. The
                        // failure path passes an ApiException error code to the same method, so
                        // that method receives either a key or an error code.
                        headView.respEditCollection(response.body().getKey());
                    }
                }

                @Override
                public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                    view.dismissProgress();
                    view.inVisibleLoading();
                    // Only an ApiException reaches headView. Other failures show their message.
                    if (t instanceof ApiException) {
                        ApiException apiException = (ApiException) t;
                        headView.respEditCollection(apiException.getErrorCode());
                    } else {
                        view.showToast(t.getMessage());
                    }
                }
            });
        }

    }

    /**
     * Follows the same pattern as user_editCollection: a login check, the "otherId" key, then a
     * header-view callback. It calls the editLise endpoint and reports through respEditLise.
     */
    public void user_editLise(final ArticleHeadDetailView headView, String dynamicId) {
        if (!AccountUtil.getInstance().hasLogin()) {
            view.showUnLoginSnackbar();
        } else {
            view.showProgress();
            Map<String, String> params = Datas.paramsOf("token",
                    AccountUtil.getInstance().getToken(),
                    "otherId", "" + dynamicId);
            Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_editLise(params);
            call.enqueue(new Callback<ApiResponseBody>() {
                @Override
                public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                    view.dismissProgress();
                    view.inVisibleLoading();
                    if (!response.isSuccessful()) {
                        view.showToast(response.message());
                    } else {
                        // The body's key goes to the header view on success. On failure an
                        // ApiException's error code goes to the same method, and any other
                        // throwable is toasted.
                        headView.respEditLise(response.body().getKey());
                    }
                }

                @Override
                public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                    view.dismissProgress();
                    view.inVisibleLoading();
                    if (t instanceof ApiException) {
                        ApiException apiException = (ApiException) t;
                        headView.respEditLise(apiException.getErrorCode());
                    } else {
                        view.showToast(t.getMessage());
                    }
                }
            });
        }
    }


    /**
     * 用户留言或评论
     */
    public void user_comment(String dynamicId, String content) {
        // The login check comes before the content check, so a logged-out user sees the snackbar
        // even when the content is empty.
        if (!AccountUtil.getInstance().hasLogin()) {
            view.showUnLoginSnackbar();
        } else {

            // Empty or null content stops here with only a toast, before showProgress and before
            // any request is made.
            if (TextUtils.isEmpty(content)) {
                view.showToast("请输入内容");
            } else {
                view.showProgress();
                Map<String, String> params = Datas.paramsOf("token",
                        AccountUtil.getInstance().getToken(),
                        "otherId",
                        "" + dynamicId,
                        "content",
                        content);
                Call<ApiResponseBody<CommentBean>> call = ServiceUtil.createService(APIService.class).user_comment(params);
                call.enqueue(new Callback<ApiResponseBody<CommentBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<CommentBean>> call, Response<ApiResponseBody<CommentBean>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                        } else {
                            // The created comment from the response body goes to
                            // respCommentSuccess, which lets the fragment add it without reloading
                            // the list.
                            view.respCommentSuccess(response.body().getResult());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<CommentBean>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.showToast(t.getMessage());
                    }
                });
            }
        }
    }


    //用户删除自己的文章
    public void user_delDynamic(String dynamicId) {
        if (!AccountUtil.getInstance().hasLogin()) {
            view.showUnLoginSnackbar();
        } else {
            view.showProgress();
            Map<String, String> params = Datas.paramsOf("token",
                    AccountUtil.getInstance().getToken(),
                    "dynamicId",
                    "" + dynamicId);
            // This deletes the whole article by its dynamicId, as the call sent when the confirm
            // button of deleteArticle is tapped.
            Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_delDynamic(params);
            call.enqueue(new Callback<ApiResponseBody>() {
                @Override
                public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                    view.dismissProgress();
                    view.inVisibleLoading();
                    if (!response.isSuccessful()) {
                        view.showToast(response.message());
                    } else {
                        // Unlike the comment deletes in the reply screen, success here toasts
                        // nothing from the body; it only calls respDelDynamic.
                        view.respDelDynamic();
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

    /**
     * The request is sent only when the clicked view is ok_btn; any other button just closes the
     * dialog. The dialog is attached to the fragment's child fragment manager.
     */
    public void deleteArticle(final String dynamicId) {
        MessageTwoAlertDialog msgDialog = new MessageTwoAlertDialog();
        msgDialog.show(view.getChildFragmentManager(), null);

        msgDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
                // The title text is set in onShow, that is, once the dialog view exists and
                // Views.find can locate tv_title in it.
                tv_title.setText("确认删除此文章!");
            }
        });
        msgDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.ok_btn:
                        user_delDynamic(dynamicId);
                        break;
                }
                // dismiss runs after every click, including ok_btn, so the dialog closes right
                // after the delete request is started.
                dialog.dismiss();
            }
        });
    }


    public void editDynamicOpenDialog(final DynamicDetailBean bean) {
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
                // The title depends on the current isOpen value: one text when it is 1, and the
                // other text for any other value.
                tv_title.setText(bean.isOpen == 1 ? "确定设为私密！" : "确定设为公开！");
            }
        });

        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.ok_btn:
                        // Sends the opposite state: an isOpen of 1 becomes 2, and any other value
                        // becomes 1. For example, a bean with isOpen 2 sends 1. The numeric
                        // dynamicId is turned into a string by concatenation.
                        user_editDynamicOpen("" + bean.dynamicId, bean.isOpen == 1 ? 2 : 1);
                        break;
                }
            }
        });
        // In this dialog both listeners are registered before show is called, and the ok_btn case
        // is the only click that triggers a request.
        dialog.show(view.getChildFragmentManager(), null);

    }

    /**
     * 用户设置公开
     */
    public void user_editDynamicOpen(String dynamicId, int isOpen) {
        if (!AccountUtil.getInstance().hasLogin()) {
            view.showUnLoginSnackbar();
        } else {
            view.showProgress();
            Map<String, String> params = Datas.paramsOf("token",
                    AccountUtil.getInstance().getToken(),
                    "dynamicId",
                    "" + dynamicId,
                    "isOpen",
                    "" + isOpen);
            // The new isOpen value is sent as a decimal string, such as "2".
            Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_editDynamicOpen(params);
            call.enqueue(new Callback<ApiResponseBody>() {
                @Override
                public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                    view.dismissProgress();
                    view.inVisibleLoading();
                    if (!response.isSuccessful()) {
                        view.showToast(response.message());
                    } else {
                        // respDynamicOpen gets no arguments, so the fragment is told only that the
                        // change succeeded and is not given the new state.
                        view.respDynamicOpen();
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

    public void app_shareInfo(String dynamicId) {

        view.showProgress();
        // The article id goes under the key "id", together with the fixed strings "1" for type and
        // "2" for genre. Unlike the write actions there is no login check, and showProgress is
        // called before the request.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "id", dynamicId, "type", "1", "genre", "2");
        Call<ApiResponseBody<ShareInfoBean>> call = ServiceUtil.createService(APIService.class).app_shareInfo(params);
        call.enqueue(new Callback<ApiResponseBody<ShareInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<ShareInfoBean>> call, Response<ApiResponseBody<ShareInfoBean>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    // The ShareInfoBean from the body goes to respShareInfo.
                    view.respShareInfo(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<ShareInfoBean>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }


}
