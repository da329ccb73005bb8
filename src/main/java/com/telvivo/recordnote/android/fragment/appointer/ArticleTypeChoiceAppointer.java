/*
 * Builds request parameter maps for three server calls made for the article-type choice fragment,
 * sends each through a Retrofit APIService created by ServiceUtil, and reports the outcome back to
 * that fragment. Posting a note first turns the rich text into a character count and an array of
 * image file ids. The label and classify-list queries only fetch data. Every callback hides the
 * progress indicator, then hands the result to a resp* method on the view or shows the error
 * message as a toast.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.ArticleTypeChoiceFragment;
import com.telvivo.recordnote.android.model.AddDynamicBean;
import com.telvivo.recordnote.android.model.ClassifyListBean;
import com.telvivo.recordnote.android.model.LabelBean;
import com.telvivo.recordnote.android.model.RichTextBean;
import com.telvivo.recordnote.android.model.RichTextContent;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;
import com.telvivo.recordnote.android.utils.Gsons;
import com.telvivo.recordnote.android.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleTypeChoiceAppointer extends BaseAppointer<ArticleTypeChoiceFragment> {

    public ArticleTypeChoiceAppointer(ArticleTypeChoiceFragment view) {
        super(view);
    }

    /**
     * 添加随记
     *
     * @param classifyId      随记分类id
     */
    public void user_addDynamic(RichTextContent richTextContent, final int classifyId, int isOpen, String labels) {
        view.showProgress();
        // Walks the rich text in order. Type 1 entries add their string length to totalWordsNum,
        // and every other type is treated as an image whose url is parsed to a file id. For
        // example, entries text "abc", image, text "de" give totalWordsNum 5 and one id in imgs.
        List<String> imgs = new ArrayList<>();
        int totalWordsNum = 0;
        for (RichTextBean bean : richTextContent.richTextList) {
            if (bean.type == 1) {
                totalWordsNum += bean.content.length();
            } else {
                imgs.add(ImageUtils.parseImageUrl(bean.content).fileId);
            }
        }
        // Copies the ids into an array in the same order, because the service method takes the
        // images as a String[]; an all-text note yields an empty array.
        String[] imgs_arr = new String[imgs.size()];
        for (int i = 0, j = imgs.size(); i < j; i++) {
            imgs_arr[i] = imgs.get(i);
        }

        // Numbers become strings through "" + value, so classifyId 3 and isOpen 0 are sent as "3"
        // and "0". content carries the whole rich text list as JSON, image entries included, while
        // title and labels pass through unchanged.
        Map<String, String> params = Datas.paramsOf(
                "methodName", "user_addDynamic",
                "token", AccountUtil.getInstance().getToken(),
                "title", richTextContent.title,
                "content", Gsons.get().toJson(richTextContent.richTextList),
                "classifyId", "" + classifyId,
                "isOpen", "" + isOpen,
                "labels", labels,
                "totalWordsNum", "" + totalWordsNum);

        Call<ApiResponseBody<AddDynamicBean>> call = ServiceUtil.createService(APIService.class).user_addDynamic(params, imgs_arr);
        call.enqueue(new Callback<ApiResponseBody<AddDynamicBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<AddDynamicBean>> call, Response<ApiResponseBody<AddDynamicBean>> response) {
                view.dismissProgress();
                // isSuccessful only checks the HTTP status; on a non-2xx code the HTTP reason
                // phrase is toasted instead of calling respDynamic.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    view.respDynamic(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<AddDynamicBean>> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * 获取标签数据
     */
    public void app_findLabelList() {
        view.showProgress();
        // Only the method name is sent; no token is added, unlike the other two calls here.
        Map<String, String> params = Datas.paramsOf(
                "methodName", "app_findLabelList");
        Call<ApiResponseBody<List<LabelBean>>> call = ServiceUtil.createService(APIService.class).app_findLabelList(params);
        call.enqueue(new Callback<ApiResponseBody<List<LabelBean>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<LabelBean>>> call, Response<ApiResponseBody<List<LabelBean>>> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                } else {
                    view.respLabelList(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<LabelBean>>> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * 分类列表
     */
    public void app_findClassifyList(int pageNum, int pageSize) {
        // Without a login no request is made. The view gets the unlogin snackbar and a null list,
        // the same null it receives when loading fails.
        if (!AccountUtil.getInstance().hasLogin()) {
            view.showUnLoginSnackbar();
            view.respListData(null);
        } else {
            // Sends the token and paging values only; pageNum and pageSize are passed through as
            // given, with no range check here.
            Map<String, String> params = Datas.paramsOf(
                    "token", AccountUtil.getInstance().getToken(),
                    "pageNum", "" + pageNum, "pageSize", "" + pageSize);
            Call<ApiResponseBody<ClassifyListBean>> call = ServiceUtil.createService(APIService.class).app_findClassifyList(params);
            call.enqueue(new Callback<ApiResponseBody<ClassifyListBean>>() {
                @Override
                public void onResponse(Call<ApiResponseBody<ClassifyListBean>> call, Response<ApiResponseBody<ClassifyListBean>> response) {
                    view.dismissProgress();
                    view.inVisibleLoading();
                    if (!response.isSuccessful()) {
                        view.showToast(response.message());
                        view.respListData(null);
                    } else {
                        view.respListData(response.body().getResult());
                    }
                }

                @Override
                public void onFailure(Call<ApiResponseBody<ClassifyListBean>> call, Throwable t) {
                    // Failure delivers null to respListData, as the HTTP error branch does, so the
                    // view receives a list or null on every path of this method.
                    view.respListData(null);
                    view.dismissProgress();
                    view.inVisibleLoading();
                    view.showToast(t.getMessage());
                }
            });
        }
    }
}
