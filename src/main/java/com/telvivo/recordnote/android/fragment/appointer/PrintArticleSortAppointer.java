/*
 * Fetches article details for the print-sort screen and uploads the two book cover images, then
 * reports each result to the fragment through its resp callbacks. getAllDynamic builds the shared
 * list from classify beans that are already loaded, and it sets a pending counter.
 * app_getSingleDynamic then appends fetched details to that same list and notifies the view only
 * when the counter reaches zero, so getAllDynamic must run first. All network work uses Retrofit's
 * asynchronous enqueue, and every callback clears the progress indicator before it handles the
 * outcome.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.PrintArticleSortFragment;
import com.telvivo.recordnote.android.model.ClassifyDynamicBean;
import com.telvivo.recordnote.android.model.DynamicDetailBean;
import com.telvivo.recordnote.android.model.FileIdListBean;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiException;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.OkHttps;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;
import com.telvivo.recordnote.android.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrintArticleSortAppointer extends BaseAppointer<PrintArticleSortFragment> {

    /**
     * Holds the details handed to respDynamicDetailList. getAllDynamic creates it anew and
     * app_getSingleDynamic appends to it, so app_getSingleDynamic needs getAllDynamic to have run,
     * or this field is still null when a response arrives.
     */
    private List<DynamicDetailBean> mDynamicDetailBeanList;
    /**
     * Counts the app_getSingleDynamic responses still pending, starting from the size of the list
     * passed to getAllDynamic. For example, three classify beans set it to 3, and the third
     * successful single response brings it to 0, which sends the list to the view.
     */
    private int allSize;

    public PrintArticleSortAppointer(PrintArticleSortFragment view) {
        super(view);
    }

    /**
     * Loads one article detail and hands it straight to respDynamicDetail. A status outside 2xx
     * switches the view to its no-data state and toasts the status message.
     */
    public void app_getDynamic(String dynamicId) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "dynamicId", dynamicId);
        Call<ApiResponseBody<DynamicDetailBean>> call = ServiceUtil.createService(APIService.class).app_getDynamic(params);
        call.enqueue(new Callback<ApiResponseBody<DynamicDetailBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<DynamicDetailBean>> call, Response<ApiResponseBody<DynamicDetailBean>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }
                view.respDynamicDetail(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<DynamicDetailBean>> call, Throwable t) {
                view.visibleNoData();
                view.dismissProgress();
                view.inVisibleLoading();
                // Error code 40002 shows the message and closes the hosting activity; any other
                // failure only shows a toast.
                if (t instanceof ApiException && ((ApiException) t).getErrorCode() == 40002) {
                    view.showToast(t.getMessage());
                    view.getActivity().finish();
                } else {
                    view.showToast(t.getMessage());
                }
            }
        });
    }

    /**
     * Turns each ClassifyDynamicBean into a DynamicDetailBean that carries only a title and
     * content, with content taken from substance, and reports the list at once. An empty input
     * gives an empty list and sets allSize to 0.
     */
    public void getAllDynamic(List<ClassifyDynamicBean> cdbList) {
        mDynamicDetailBeanList = new ArrayList<>();

        allSize = cdbList.size();
        for (ClassifyDynamicBean cdb : cdbList) {
            DynamicDetailBean bean = new DynamicDetailBean();
            bean.title = cdb.title;
            bean.content = cdb.substance;
            mDynamicDetailBeanList.add(bean);
        }
        view.respDynamicDetailList(mDynamicDetailBeanList);
    }

    /**
     * Sends the same request as app_getDynamic, but appends the result to the list started by
     * getAllDynamic instead of showing it alone. Error code 40002 is handled the same way as in
     * app_getDynamic.
     */
    public void app_getSingleDynamic(String dynamicId) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "dynamicId", dynamicId);
        Call<ApiResponseBody<DynamicDetailBean>> call = ServiceUtil.createService(APIService.class).app_getDynamic(params);
        call.enqueue(new Callback<ApiResponseBody<DynamicDetailBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<DynamicDetailBean>> call, Response<ApiResponseBody<DynamicDetailBean>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }
                // Only successful responses reach this decrement, so a non-2xx status or a failure
                // leaves allSize where it was.
                allSize--;
                mDynamicDetailBeanList.add(response.body().getResult());

                // 全部请求返回后再通知界面
                if (allSize <= 0) {
                    view.respDynamicDetailList(mDynamicDetailBeanList);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<DynamicDetailBean>> call, Throwable t) {
                view.visibleNoData();
                view.dismissProgress();
                view.inVisibleLoading();
                if (t instanceof ApiException && ((ApiException) t).getErrorCode() == 40002) {
                    view.showToast(t.getMessage());
                    view.getActivity().finish();
                } else {
                    view.showToast(t.getMessage());
                }
            }
        });
    }

    /**
     * Uploads the front and back covers in one multipart request and reports their resolved image
     * URLs. A blank path is left out of the upload, but imagePaths keeps both entries, front first
     * and back second, for pairing in the response.
     */
    public void uploadBookCover(String frontCover, String backCover) {
        view.showProgress();
        final List<String> imagePaths = new ArrayList<>();
        imagePaths.add(frontCover);
        imagePaths.add(backCover);
        List<MultipartBody.Part> parts = new ArrayList<>();

        for (String headimg : imagePaths)
            if (!TextUtils.isEmpty(headimg)) {
                // Every file goes under the same part name, Filedata, and the token is sent as a
                // separate text part.
                parts.add(OkHttps.prepareFilePart("Filedata", headimg));
            }
        Map<String, RequestBody> params = new HashMap<>();
        params.put("token", OkHttps.createPartFromString(AccountUtil.getInstance().getToken()));
        Call<ApiResponseBody<FileIdListBean>> call = ServiceUtil.createService(APIService.class).uploadFile(parts, params);
        call.enqueue(new Callback<ApiResponseBody<FileIdListBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<FileIdListBean>> call, Response<ApiResponseBody<FileIdListBean>> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                FileIdListBean list = response.body().getResult();
                List<ImageUtils.ImageUrl> mImageList = new ArrayList<>();
                // Pairs the i-th local path with the i-th returned file id, so the front cover is
                // index 0 and the back cover is index 1. ImageUtils.buildImageUrl combines the
                // two, and the result is parsed into an ImageUrl.
                for (int i = 0; i < imagePaths.size(); i++) {
                    String absPath = imagePaths.get(i);
                    String netPath = list.fileIdList.get(i);
                    //图片地址
                    String netPixPath = ImageUtils.buildImageUrl(absPath, netPath);

                    mImageList.add(ImageUtils.parseImageUrl(netPixPath));
                }
                view.respBookCover(mImageList);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<FileIdListBean>> call, Throwable t) {
                // An upload failure only clears progress and shows a toast, and respBookCover is
                // not called.
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }
}
