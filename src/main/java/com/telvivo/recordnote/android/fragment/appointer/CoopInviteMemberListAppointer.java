/*
 * Drives the member picker for inviting others to co-create a note. It loads either followed users
 * or search results into the same list, confirms a chosen set through a dialog, sends the
 * invitation and then shows a success dialog. showInviteAlertDialog joins the chosen users' ids
 * and nicknames, and only its ok button leads to user_inviteCoop. A successful invite reloads the
 * view's data before the success dialog appears. Both dialogs are hosted on the fragment's child
 * fragment manager.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.base.BaseDialog;
import com.telvivo.recordnote.android.dialog.CoopInviteSuccessAlertDialog;
import com.telvivo.recordnote.android.dialog.MessageTwoAlertDialog;
import com.telvivo.recordnote.android.fragment.CoopInviteMemberListFragment;
import com.telvivo.recordnote.android.model.UserBreafBean;
import com.telvivo.recordnote.android.model.UserBreafSortBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;
import com.telvivo.recordnote.android.utils.Views;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoopInviteMemberListAppointer extends BaseAppointer<CoopInviteMemberListFragment> {

    public CoopInviteMemberListAppointer(CoopInviteMemberListFragment view) {
        super(view);
    }


    /**
     * 获取关注的好友列表
     */
    public void user_findMyFocusList(String dynamicId) {
        // Shows progress here; the search loader below starts without it.
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "dynamicId", "" + dynamicId);
        Call<ApiResponseBody<List<UserBreafBean>>> call = ServiceUtil.createService(APIService.class).user_findMyFocusList(params);
        call.enqueue(new Callback<ApiResponseBody<List<UserBreafBean>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<UserBreafBean>>> call, Response<ApiResponseBody<List<UserBreafBean>>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    // This result and the search result are both handed to the same respListData
                    // method.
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
     * 获取搜索其他人列表
     */
    public void user_findOthersList(String search) {
        // A null search is sent as the text "null" because of the "" + concatenation. The token is
        // read as it stands, with no login check first.
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "search", "" + search);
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
     * 邀请好友共创
     *
     * @param otherUserIds 用户id（逗号隔开）
     */
    public void user_inviteCoop(String dynamicId, String otherUserIds) {
        view.showProgress();
        // otherUserIds is ids joined by commas, as built by showInviteAlertDialog, and dynamicId
        // names the note the invitation is for.
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "otherUserIds", "" + otherUserIds, "dynamicId", "" + dynamicId);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_inviteCoop(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    // On success the view reloads its data first and the success dialog is shown
                    // afterwards; errors only toast, with no dialog.
                    view.loadData();
                    showSuccessAlertDialog();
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
     * Validates the selection, builds the joined id and name strings, and shows a confirmation
     * dialog whose ok button sends the invite. dynamicId is final so the anonymous listener can
     * capture it.
     */
    public void showInviteAlertDialog(final String dynamicId, List<UserBreafSortBean> userBeans) {
        // A null or empty selection stops here with a toast. This also guarantees at least one
        // trailing separator for the deleteCharAt calls below.
        if (userBeans == null || userBeans.size() == 0) {
            view.showToast("请选择邀请的人员");
            return;
        }
        // Each user appends its id plus "," and its nickname plus "、". Ids 7 and 9 with names A
        // and B give "7,9," and "A、B、", which trimming turns into "7,9" and "A、B".
        StringBuffer sbIds = new StringBuffer(), sbnames = new StringBuffer();
        for (UserBreafSortBean bean : userBeans) {
            sbIds.append("" + bean.userId).append(",");
            sbnames.append("" + bean.nickname).append("、");
        }
        // drop the trailing separator
        final String ids = sbIds.deleteCharAt(sbIds.length() - 1).toString();
        final String names = sbnames.deleteCharAt(sbnames.length() - 1).toString();
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        // The title and button text are set when the dialog is shown: the joined names go into the
        // confirmation question and ok_btn is relabelled.
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
                tv_title.setText("确定邀请" + names + "等参加协作?");
                TextView tv_ok = Views.find((Dialog) dialog, R.id.ok_btn);
                tv_ok.setText("邀请");
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                // Only ok_btn triggers the invite; any other button that reaches this listener
                // does nothing here.
                switch (v.getId()) {
                    case R.id.ok_btn:
                        user_inviteCoop(dynamicId, ids);
                        break;
                }
            }
        });
        // A null tag is passed, so the dialog is not registered under a name that
        // findFragmentByTag could look up.
        dialog.show(view.getChildFragmentManager(), null);
    }

    public void showSuccessAlertDialog() {
        CoopInviteSuccessAlertDialog dialog = new CoopInviteSuccessAlertDialog();
        // The listener body is empty, so this code takes no action when a button on the success
        // dialog is clicked.
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
            }
        });
        dialog.show(view.getChildFragmentManager(), null);
    }
}
