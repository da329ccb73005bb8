/*
 * Lets the user write a new article, or edit an existing one, as a title plus a run of text and
 * image blocks in a RichTextEditor. If the launching intent carries a DynamicDetailBean under
 * "key_comment_data", its dynamicId puts the screen in edit mode: loadData parses the bean's JSON
 * content into the editor, and the complete menu action sends the blocks through the appointer.
 * Otherwise the next action hands them to the article type choice page. Photos from the camera or
 * album arrive through takeSuccess, and their compressed paths go to the appointer for upload. The
 * fragment registers with EventBus in onCreate and unregisters in onDestroy, finishing its
 * activity on a "close" event.
 */
package com.telvivo.recordnote.android.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseDialog;
import com.telvivo.recordnote.android.base.BaseTakePhotoFragment;
import com.telvivo.recordnote.android.dialog.TakePhotoDialog;
import com.telvivo.recordnote.android.event.EventArticleRichEditFragment;
import com.telvivo.recordnote.android.fragment.appointer.ArticleRichEditAppointer;
import com.telvivo.recordnote.android.model.DynamicDetailBean;
import com.telvivo.recordnote.android.model.RichTextBean;
import com.telvivo.recordnote.android.model.RichTextContent;
import com.telvivo.recordnote.android.utils.Gsons;
import com.telvivo.recordnote.android.utils.LogUtil;
import com.telvivo.recordnote.android.utils.TakePhotoHelper;
import com.telvivo.recordnote.android.utils.Views;
import com.telvivo.recordnote.android.widget.richeditor.RichTextEditor;
import com.google.gson.reflect.TypeToken;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleRichEditFragment extends BaseTakePhotoFragment {

    private RichTextEditor rich_editor;
    private ArticleRichEditAppointer appointer = new ArticleRichEditAppointer(this);
    private TakePhotoHelper helper = new TakePhotoHelper();
    private DynamicDetailBean mDynamicDetailBean;

    /**
     * Empty or null means a new article; onCreateOptionsMenu uses it to choose between the next
     * and complete menus.
     */
    private String mDynamicId;

    public static ArticleRichEditFragment newInstance() {
        ArticleRichEditFragment fragment = new ArticleRichEditFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        EventBus.getDefault().register(this);

        // Read in onCreate, before any view exists; the editor is filled from this bean later, in
        // loadData.
        Serializable extra = getActivity().getIntent().getSerializableExtra("key_comment_data");
        // The instanceof test already rejects null; an extra of any other type leaves both fields
        // null, so the screen behaves as a new article.
        if (extra != null && extra instanceof DynamicDetailBean) {
            mDynamicDetailBean = (DynamicDetailBean) extra;
            // mDynamicId is only ever set here, so a non-empty id implies mDynamicDetailBean is
            // non-null.
            mDynamicId = mDynamicDetailBean.dynamicId;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_article_richedit, container, false);
        // The freshly inflated layout is handed to the base class as its container, and the base
        // class's view is what gets returned.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }


    @Override
    protected void initView(View rootView) {

        rich_editor = Views.find(rootView, R.id.rich_editor);
        // Shows the keyboard on the title field only after a 500 ms delay.
        rich_editor.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftKeyboard(rich_editor.getTitleView());
            }
        }, 500);

        Views.find(rootView, R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTakePhotoMenu();
            }
        });
        Views.find(rootView, R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
            }
        });

        // setOnClickListener marks a view clickable even when the listener is null, so taps on the
        // bottom bar are consumed instead of reaching the views beneath it.
        Views.find(rootView, R.id.ll_botton).setOnClickListener(null);
    }


    @Override
    public void loadData() {
        if (mDynamicDetailBean != null) {
            // content holds a JSON array in the same RichTextBean shape that dealEditData
            // produces.
            List<RichTextBean> beans = Gsons.get().fromJson(mDynamicDetailBean.content, new TypeToken<List<RichTextBean>>() {
            }.getType());
            rich_editor.setTitle(mDynamicDetailBean.title);
            rich_editor.setEditData(beans);
        }
    }



    private void insertBitmap(String imagePath) {
        rich_editor.insertImage(imagePath, null);
    }

    /**
     * 插入网络图片
     *
     * @param imagePath
     */
    public void insertRichImage(String imagePath, String imageUrl) {
        // The editor keeps both the local path and the remote URL, but dealEditData submits only
        // imageUrl.
        rich_editor.insertImage(imagePath, imageUrl);
    }


    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // A successful pick or capture goes straight on to upload via showImg.
        showImg(result.getImages());
    }

    private void showImg(ArrayList<TImage> images) {
        // A null or empty result uploads nothing.
        if (images != null && images.size() != 0) {
            List<String> absPaths = new ArrayList<String>();
            for (TImage image : images) {
                // Takes the compressed file of each selected image, in order, and sends all of
                // them to the appointer as one batch.
                absPaths.add(image.getCompressPath());
            }
            appointer.uploadFile(absPaths);
        }
    }

    private void showTakePhotoMenu() {
        TakePhotoDialog selectDialog = new TakePhotoDialog();
        selectDialog.show(getChildFragmentManager(), null);
        selectDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.tv_take:
                        // 拍照
                        helper.takePhotoClick_common(getTakePhoto(), true);
                        break;

                    case R.id.tv_photo:
                        // 从相册选取
                        helper.takePhotoClick_common(getTakePhoto(), false);
                        break;
                }
            }
        });
    }


    /**
     * Each editor entry becomes a type 1 bean when inputStr is non-empty, otherwise a type 2 bean
     * when imageUrl is non-null; entries with neither are dropped. For example, the entries ["Hi",
     * image with URL u, ""] give [{1,"Hi"}, {2,u}].
     */
    protected List<RichTextBean> dealEditData() {
        List<RichTextBean> datas = new ArrayList<>();
        List<RichTextEditor.EditData> editList = rich_editor.buildEditData();
        for (RichTextEditor.EditData itemData : editList) {
            if (!TextUtils.isEmpty(itemData.inputStr)) {
                LogUtil.LogD("RichEditor", "commit inputStr=" + itemData.inputStr);

                RichTextBean richTextBean = new RichTextBean();
                richTextBean.type = 1;
                richTextBean.content = itemData.inputStr;
                datas.add(richTextBean);
            } else if (itemData.imageUrl != null) {
                LogUtil.LogD("RichEditor", "commit imgePath=" + itemData.imagePath + "commit imgeUrl=" + itemData.imageUrl);

                RichTextBean richTextBean = new RichTextBean();
                richTextBean.type = 2;
                richTextBean.content = itemData.imageUrl;
                datas.add(richTextBean);
            }
        }
        return datas;
    }


    /**
     * Returns the id and the rebuilt content to the calling activity with RESULT_OK, then closes
     * this screen.
     */
    public void respUpdateDynamic(String dynamicId, RichTextContent richTextContent) {
        Intent intent = new Intent();
        intent.putExtra("key_id", dynamicId);
        intent.putExtra("key_comment_data", richTextContent);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Checks the title first, then requires at least one block from dealEditData; each failure
     * shows its own toast and returns false.
     */
    public boolean checkData() {
        boolean result = false;
        if (TextUtils.isEmpty(rich_editor.getTitle())) {
            showToast("请输入标题");
        } else {
            List<RichTextBean> datas = dealEditData();
            if (datas != null && datas.size() > 0) {
                result = true;
            } else {
                showToast("请输入正文");
            }
        }
        return result;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Uses the dynamic id to tell the modes apart: with no id the user goes on to choose a
        // type, and with an id the edit is saved in place.
        if (TextUtils.isEmpty(mDynamicId)) {
            inflater.inflate(R.menu.menu_next, menu);
        } else {
            inflater.inflate(R.menu.menu_complete, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_next) {
            if (checkData()) {
                // checkData already built this list, but it is built again here from the current
                // editor state.
                List<RichTextBean> datas = dealEditData();
                RichTextContent richTextContent = new RichTextContent();
                richTextContent.title = rich_editor.getTitle();
                richTextContent.richTextList = datas;
                AppPageDispatch.beginArticleTypeChoiceActivity(getContext(), richTextContent);
            }
        } else if (id== R.id.action_finish){
            if (checkData()) {
                List<RichTextBean> datas = dealEditData();
                RichTextContent richTextContent = new RichTextContent();
                richTextContent.title = rich_editor.getTitle();
                richTextContent.richTextList = datas;
                // This branch is reached only from menu_complete, which needs a non-empty
                // mDynamicId, so mDynamicDetailBean is set here.
                appointer.user_upDynamic(richTextContent, mDynamicId, mDynamicDetailBean.edition);
            }
        }
        // The superclass result is returned even when one of the actions above has handled the
        // item.
        return super.onOptionsItemSelected(item);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventArticleRichEditFragment event) {
        // Events of any other type are ignored.
        if (event.getType().equals("close")) {
            getActivity().finish();
        }
    }
}
