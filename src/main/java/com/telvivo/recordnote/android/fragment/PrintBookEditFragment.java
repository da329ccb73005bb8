/*
 * Collects the print book's name and its front and back cover images, then moves on to article
 * selection. Tapping either cover records which one is being picked in imageType and opens a
 * dialog offering the take or photo option through TakePhotoHelper. The result arrives in
 * takeSuccess and is shown on the cover that imageType names, keeping its compressed path. The
 * next menu item builds a BookBean and checks name, front and back in that order. Only a complete
 * bean is stored through AccountUtil before the article selection screen opens.
 */
package com.telvivo.recordnote.android.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseDialog;
import com.telvivo.recordnote.android.base.BaseTakePhotoFragment;
import com.telvivo.recordnote.android.dialog.TakePhotoDialog;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.model.BookBean;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.TakePhotoHelper;
import com.telvivo.recordnote.android.utils.Views;
import com.bumptech.glide.Glide;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrintBookEditFragment extends BaseTakePhotoFragment {

    private EditText et_subject;

    private ImageView img_logo;

    private ImageView img_logo_back;

    private TakePhotoHelper helper = new TakePhotoHelper();

    /**
     * 1 means front cover and 2 means back cover. It is set before the dialog opens, so the photo
     * result lands on the right image; any other value drops the result.
     */
    private int imageType = 1;

    /**
     * Compressed image path, null until a front photo succeeds; nextPage requires it.
     */
    private String frontCoverPath;

    /**
     * Same as the front path, but for the back cover.
     */
    private String backCoverPath;

    public static PrintBookEditFragment newInstance() {
        PrintBookEditFragment fragment = new PrintBookEditFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);//用于显示menu菜单
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_print_book_edit, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        et_subject=Views.find(rootView,R.id.et_subject);
        img_logo = Views.find(rootView, R.id.img_logo);
        img_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = 1;
                showTakePhotoMenu();
            }
        });
        img_logo_back = Views.find(rootView, R.id.img_logo_back);
        img_logo_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = 2;
                showTakePhotoMenu();
            }
        });
    }

    /**
     * Nothing is fetched; the form starts empty.
     */
    @Override
    public void loadData() {
    }

    /**
     * The dialog's take option passes true and its photo option passes false to the helper, both
     * using this fragment's TakePhoto instance.
     */
    private void showTakePhotoMenu() {
        TakePhotoDialog selectDialog = new TakePhotoDialog();
        selectDialog.show(getChildFragmentManager(), null);
        selectDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.tv_take:
                        helper.takePhotoClick_classify(getTakePhoto(), true);
                        break;
                    case R.id.tv_photo:
                        helper.takePhotoClick_classify(getTakePhoto(), false);
                        break;
                }
            }
        });
    }

    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        // The base class handles the result first, then the image is shown.
        super.takeSuccess(result);
        showImg(result.getImages());
    }

    private void showImg(ArrayList<TImage> images) {
        // A null or empty result changes nothing, so any earlier path for that cover is kept.
        if (images == null || images.size() == 0) {
            return;
        }
        if (imageType == 1) {
            // Only the first image is used. For example, with imageType 2 a successful pick sets
            // backCoverPath and loads that file into the back image.
            frontCoverPath = images.get(0).getCompressPath();
            Glide.with(this)
                    .load(new File(frontCoverPath))
                    .into(img_logo);
        } else if (imageType == 2) {
            backCoverPath = images.get(0).getCompressPath();
            Glide.with(this)
                    .load(new File(backCoverPath))
                    .into(img_logo_back);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_next, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_next) {
            nextPage();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in order and stop at the first failure. For example, a filled name and front
     * cover with no back cover gives only the back-cover toast. A name of spaces passes, since
     * TextUtils.isEmpty checks only for null or zero length.
     */
    public void nextPage() {
        BookBean bean = new BookBean();
        bean.bookName=et_subject.getText().toString();
        bean.bookFront=frontCoverPath;
        bean.bookBack=backCoverPath;
        if(TextUtils.isEmpty(bean.bookName)){
            showToast("书籍名称不能为空");
        }else if(TextUtils.isEmpty(bean.bookFront)){
            showToast("请上传书籍封面");
        }else if(TextUtils.isEmpty(bean.bookBack)){
            showToast("请上传书籍背面");
        }else{
            // The bean is stored in AccountUtil's singleton before the next screen is opened.
            AccountUtil.getInstance().setBookPrint(bean);
            AppPageDispatch.beginPrintArticleSelectActivity(getContext());
        }
    }

    /**
     * Runs on the main thread and only compares the event's type string; no branch changes this
     * fragment's state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage event) {
        if (event.getType().equals("UmengMessageHandler")) {
            PushMessageBean bean = (PushMessageBean) event.getObject();
            switch (bean.type) {
                case 2:
                    break;

            }
        } else if (event.getType().equals("UmengNotificationClickHandler")) {

        }
    }

}
