/*
 * Saves a rich-text article and uploads its images for ArticleRichEditFragment. user_upDynamic
 * walks the content blocks to count text characters and collect image file ids, then sends the
 * JSON of the blocks with those ids. uploadFile posts local image files as one multipart request.
 * It pairs the returned file ids with the local paths so the view can insert each image into the
 * editor.
 */
package com.telvivo.recordnote.android.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.recordnote.android.base.BaseAppointer;
import com.telvivo.recordnote.android.fragment.ArticleRichEditFragment;
import com.telvivo.recordnote.android.model.FileIdListBean;
import com.telvivo.recordnote.android.model.RichTextBean;
import com.telvivo.recordnote.android.model.RichTextContent;
import com.telvivo.recordnote.android.retrofit.APIService;
import com.telvivo.recordnote.android.retrofit.ApiResponseBody;
import com.telvivo.recordnote.android.retrofit.OkHttps;
import com.telvivo.recordnote.android.retrofit.ServiceUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Datas;
import com.telvivo.recordnote.android.utils.Gsons;
import com.telvivo.recordnote.android.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleRichEditAppointer extends BaseAppointer<ArticleRichEditFragment> {

    public ArticleRichEditAppointer(ArticleRichEditFragment view) {
        super(view);
    }

    /**
     * edition is sent incremented by one, e.g. 3 becomes "4"; the content and dynamicId are final
     * so the callback can hand them back.
     */
    public void user_upDynamic(final RichTextContent richTextContent, final String dynamicId, int edition) {
        view.showProgress();
        List<String> imgs = new ArrayList<>();
        int totalWordsNum = 0;
        // Example: blocks text(10 chars), image, text(5 chars) give totalWordsNum 15 and one file
        // id; length counts UTF-16 units, not words.
        for (RichTextBean bean : richTextContent.richTextList) {
            // type 1 is text, anything else is an image
            if (bean.type == 1) {
                totalWordsNum += bean.content.length();
            } else {
                // The file id is parsed out of the image block's content URL by
                // ImageUtils.parseImageUrl.
                imgs.add(ImageUtils.parseImageUrl(bean.content).fileId);
            }
        }
        // Copies the ids into an array in block order, since the service method takes a String
        // array.
        String[] imgs_arr = new String[imgs.size()];
        for (int i = 0, j = imgs.size(); i < j; i++) {
            imgs_arr[i] = imgs.get(i);
        }
        Map<String, String> params = Datas.paramsOf(
                "methodName", "user_upDynamic",
                "token", AccountUtil.getInstance().getToken(),
                "title", richTextContent.title,
                "content", Gsons.get().toJson(richTextContent.richTextList),
                "dynamicId", "" + dynamicId,
                "edition", "" + (edition + 1),
                "totalWordsNum", "" + totalWordsNum
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_upDynamic(params, imgs_arr);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(
                    Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // On 2xx the view gets back the same id and content objects that were sent.
                view.respUpdateDynamic(dynamicId, richTextContent);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    public void uploadFile(final List<String> imagePaths) {
        view.showProgress();
        // Reverses the caller's list in place, so the caller sees it reversed afterwards; parts
        // are built and ids paired in this reversed order, e.g. [a, b, c] is sent as c, b, a.
        Collections.reverse(imagePaths);
        //文件路径集合
        List<MultipartBody.Part> parts = new ArrayList<>();
        //文件集合
        for (String headimg : imagePaths) {
            if (!TextUtils.isEmpty(headimg)) {
                // Every file goes under the same part name "Filedata"; empty paths are skipped.
                parts.add(OkHttps.prepareFilePart("Filedata", headimg));
            }
        }
        //参数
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
                // Pairs by index: the i-th returned file id is matched with the i-th path of the
                // reversed list.
                for (int i = 0; i < imagePaths.size(); i++) {
                    String absPath = imagePaths.get(i);
                    String netPath = list.fileIdList.get(i);
                    // The URL inserted into the editor is built from both the local path and the
                    // returned id by ImageUtils.buildImageUrl.
                    String netPixPath = ImageUtils.buildImageUrl(absPath, netPath);
                    view.insertRichImage(absPath, netPixPath);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<FileIdListBean>> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }
}
