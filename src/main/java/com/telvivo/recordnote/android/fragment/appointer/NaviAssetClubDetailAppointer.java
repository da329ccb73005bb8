/*
 * Drives the detail screen of one collaborative asset entry for NaviAssetClubDetailFragment: it
 * loads the collaboration info, the entry detail and a paged log of collaboration messages, and it
 * edits membership. Each request builds a token-based parameter map, enqueues a Retrofit call, and
 * reports back through the fragment's resp methods after clearing the progress and loading views.
 * Membership edits go through showDialogEditMember, which asks for confirmation and calls
 * user_edtiCoop only when the OK button is pressed; user_edtiCoop itself sends nothing without a
 * login. The info and detail loads share the same failure handling, which closes the activity on
 * error code 40002.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.base.BaseDialog;
import com.telvivo.recordnote.android.dialog.MessageTwoAlertDialog;
import com.telvivo.recordnote.android.fragment.NaviAssetClubDetailFragment;
import com.telvivo.recordnote.android.model.CoopInfoBean;
import com.telvivo.recordnote.android.model.CoopLogListBean;
import com.telvivo.recordnote.android.model.DynamicDetailBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiException;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;
import com.telvivo.recordnote.android.utils.Views;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaviAssetClubDetailAppointer extends BaseAppointer<NaviAssetClubDetailFragment> {
    public NaviAssetClubDetailAppointer(NaviAssetClubDetailFragment view) {
        super(view);
    }

    /**
     * 动态资产协作信息
     */
    public void user_findCoopInfo(String dynamicId){
        // dynamicId is put in as given, without the empty-string concatenation used by
        // user_findCoopLogList.
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "dynamicId", dynamicId);
        Call<ApiResponseBody<CoopInfoBean>> call = ServiceUtil.createService(APIService.class).user_findCoopInfo(params);
        call.enqueue(new Callback<ApiResponseBody<CoopInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<CoopInfoBean>> call, Response<ApiResponseBody<CoopInfoBean>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                // A non-2xx status switches the fragment to its no-data view before showing the
                // reason phrase.
                if(!response.isSuccessful()){
                    view.visibleNoData();
                    view.showToast(response.message());
                }else {
                    view.respCoopInfo(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<CoopInfoBean>> call, Throwable t) {
                view.visibleNoData();
                view.dismissProgress();
                view.inVisibleLoading();
                // Only an ApiException carries an error code; any other Throwable falls through to
                // the generic toast.
                ApiException e = t instanceof ApiException ? (ApiException) t : null;
                // Error code 40002 is the only case that shows the server message and then closes
                // the hosting activity. Every other failure leaves the screen open on its no-data
                // view.
                if(e != null && e.getErrorCode() == 40002){
                    view.showToast(e.getMessage());
                    view.getActivity().finish();
                }else {
                    view.showToast(t.getMessage());
                }
            }
        });
    }

    /**
     * 资产协作消息
     */
    public void user_findCoopLogList(String dynamicId, int pageNum, int pageSize){
        // dynamicId is concatenated with an empty string here, so a null id is sent as the text
        // null.
        Map<String, String > params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "dynamicId", ""+dynamicId,
                "pageNum", ""+pageNum,
                "pageSize",""+pageSize);

        Call<ApiResponseBody<CoopLogListBean>> call = ServiceUtil.createService(APIService.class).user_findCoopLogList(params);
        call.enqueue(new Callback<ApiResponseBody<CoopLogListBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<CoopLogListBean>> call, Response<ApiResponseBody<CoopLogListBean>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                // Both a non-2xx status and a failure pass null to respListData, so the fragment's
                // list gets the same value for either error.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.respListData(null);
                } else {
                    view.respListData(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<CoopLogListBean>> call, Throwable t) {
                view.respListData(null);
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * 编辑协作
     * @param type	 1:解除协作	2:成员退出协作	3:编辑人剔除某个成员
     * @param dynamicId	动态ID
     * @param memberId	成员ID
     */
    public void user_edtiCoop(final int type, String dynamicId, String memberId, final RecyclerView memberView, final int position) {
        // Without a login no request is sent and only the login snackbar appears. With a login the
        // progress dialog is shown just before the call, and both callbacks dismiss it.
        if (!AccountUtil.getInstance().hasLogin()) {
            view.showUnLoginSnackbar();
        } else {
            view.showProgress();
            // memberId goes in as given, without concatenation, for every type, while type and
            // dynamicId are turned into strings.
            Map<String, String > params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                    "dynamicId", ""+dynamicId,
                    "type", ""+type,
                    "memberId", memberId);

            Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_edtiCoop(params);
            call.enqueue(new Callback<ApiResponseBody>() {
                @Override
                public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                    view.dismissProgress();
                    view.inVisibleLoading();
                    if (!response.isSuccessful()) {
                        view.showToast(response.message());
                    } else {
                        // type, memberView and position come back unchanged from the caller, which
                        // is why they are final for this callback. The response body itself is not
                        // read.
                        view.respEdtiCoop(type, memberView, position);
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
     * 显示编辑协作的dialog
     * @param type	 1:解除协作	2:成员退出协作	3:编辑人剔除某个成员
     * @param dynamicId	动态ID
     * @param memberId	成员ID
     */
    public void showDialogEditMember(final int type, final String dynamicId, final String memberId, final RecyclerView memberView, final int position){
        // A new dialog is built for each request; its title is filled in from the show listener by
        // looking up tv_title in the shown Dialog.
        final MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_title = Views.find((Dialog) dialog,R.id.tv_title);
                // A type other than 1, 2 or 3 leaves the title text as the layout defines it.
                if(type == 1){
                    tv_title.setText("确定要解散协作？\n(协作下的所有成员会被踢除)");
                }else if(type == 2){
                    tv_title.setText("确定要退出协作？");
                }else if(type == 3){
                    tv_title.setText("确定要踢出该成员？");
                }

            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                // Only the OK button starts the edit; any other button id falls through the
                // switch, so cancelling sends no request.
                switch (v.getId()){
                    case R.id.ok_btn:
                        user_edtiCoop(type, dynamicId, memberId, memberView, position);
                        break;
                }
            }
        });
        // The dialog is shown through the fragment's child fragment manager with no tag.
        dialog.show(view.getChildFragmentManager(), null);
    }

    /**
     * Loads the entry detail with the progress dialog shown. A success goes to respDynamicDetail,
     * and failures share user_findCoopInfo's handling, including closing the activity on error
     * code 40002.
     */
    public void app_getDynamic(String dynamicId){
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "dynamicId", dynamicId);
        Call<ApiResponseBody<DynamicDetailBean>> call = ServiceUtil.createService(APIService.class).app_getDynamic(params);
        call.enqueue(new Callback<ApiResponseBody<DynamicDetailBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<DynamicDetailBean>> call, Response<ApiResponseBody<DynamicDetailBean>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if(!response.isSuccessful()){
                    view.visibleNoData();
                    view.showToast(response.message());
                }else {
                    view.respDynamicDetail(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<DynamicDetailBean>> call, Throwable t) {
                view.visibleNoData();
                view.dismissProgress();
                view.inVisibleLoading();
                ApiException e = t instanceof ApiException ? (ApiException) t : null;
                if(e != null && e.getErrorCode() == 40002){
                    view.showToast(e.getMessage());
                    view.getActivity().finish();
                }else {
                    view.showToast(t.getMessage());
                }
            }
        });
    }
}
