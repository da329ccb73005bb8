/*
 * A form for creating or editing a classification with a cover image, a title and an introduction.
 * A ClassifyInfoBean passed under "key_comment_data" turns on edit mode: the toolbar title
 * changes, the fields are prefilled, and the button saves through user_upClassify using the id
 * from "key_id". Otherwise the button creates the classification through user_addClassify once
 * checkAllParams passes. loadData also asks the appointer for system classifications; they come
 * back to respSysClassifyList as tappable items that fill the title. The cover comes from the
 * camera or album through takeSuccess. Its compressed path is stored in headPath and previewed
 * with Glide.
 */
package com.telvivo.recordnote.android.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseDialog;
import com.telvivo.recordnote.android.base.BaseTakePhotoFragment;
import com.telvivo.recordnote.android.dialog.TakePhotoDialog;
import com.telvivo.recordnote.android.event.DispatchEventBusUtils;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.ArticleTypeAddAppointer;
import com.telvivo.recordnote.android.model.ClassifyInfoBean;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.model.SysClassifyBean;
import com.telvivo.recordnote.android.utils.ImageDisplayUtil;
import com.telvivo.recordnote.android.utils.TakePhotoHelper;
import com.telvivo.recordnote.android.utils.Views;
import com.bumptech.glide.Glide;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleTypeAddFragment extends BaseTakePhotoFragment {

    private EditText et_title;
    private EditText et_content;
    private ImageView img_pic;
    private LinearLayout ll_sys_classify;
    private RelativeLayout rl_one;
    private RelativeLayout rl_two;
    private Button btn_next;

    private ArticleTypeAddAppointer appointer = new ArticleTypeAddAppointer(this);
    private TakePhotoHelper helper = new TakePhotoHelper();

    /**
     * Set only by showImg. In edit mode it stays null until a new cover is picked, and that null
     * is passed on to user_upClassify.
     */
    private String headPath;
    private ClassifyInfoBean mClassifyInfoBean;
    private String mClassifyId;

    public static ArticleTypeAddFragment newInstance() {
        ArticleTypeAddFragment fragment = new ArticleTypeAddFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        Serializable extra = getActivity().getIntent().getSerializableExtra("key_comment_data");
        if (extra != null && extra instanceof ClassifyInfoBean) {
            mClassifyInfoBean = (ClassifyInfoBean) extra;
            // Edit mode renames the toolbar as early as onCreate, before any view is built.
            getBaseActivity().setToolBarTitle("修改分类");
        }
        // Read whether or not a bean was passed; only the update call uses it.
        mClassifyId = getActivity().getIntent().getStringExtra("key_id");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_article_type_add, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }


    @Override
    protected void initView(View rootView) {

        et_title = Views.find(rootView, R.id.et_title);
        img_pic = Views.find(rootView, R.id.img_pic);
        img_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTakePhotoMenu();
            }
        });
        et_content = Views.find(rootView, R.id.et_content);
        ll_sys_classify = Views.find(rootView, R.id.ll_sys_classify);
        // Clears any children from the layout before the system list arrives in
        // respSysClassifyList.
        ll_sys_classify.removeAllViews();
        rl_one = Views.find(rootView, R.id.rl_one);
        rl_two = Views.find(rootView, R.id.rl_two);
        // The success panel stays hidden until respAddClassifySuccess swaps it in for rl_one.
        rl_two.setVisibility(View.GONE);
        btn_next = Views.find(rootView, R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode skips checkAllParams, so empty fields and a missing new cover are sent
                // as they are.
                if (mClassifyInfoBean != null) {
                    // 修改
                    appointer.user_upClassify(mClassifyId, headPath, et_title.getText().toString(), et_content.getText().toString());
                } else {
                    // 新建
                    if (checkAllParams()) {
                        appointer.user_addClassify(headPath, et_title.getText().toString(), et_content.getText().toString());
                    }
                }

            }
        });
        // In edit mode the same button gets a save label; its action was already chosen in the
        // listener above.
        if (mClassifyInfoBean != null) {
            btn_next.setText("保存");
        }
        Views.find(rootView, R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Switches to the rich article editor and closes this screen, so going back does not
        // return here.
        Views.find(rootView, R.id.btn_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginArticleRichEditActivity(getContext());
                getActivity().finish();
            }
        });


    }


    @Override
    public void loadData() {
        // Requested in both modes; the result arrives asynchronously at respSysClassifyList.
        appointer.app_findSysClassify();

        if (mClassifyInfoBean != null) {
            et_title.setText(mClassifyInfoBean.title);
            // Moves the cursor to the end of the prefilled text, and does the same for the content
            // field below.
            et_title.setSelection(mClassifyInfoBean.title.length());
            et_content.setText(mClassifyInfoBean.content);
            et_content.setSelection(mClassifyInfoBean.content.length());
            ImageDisplayUtil.displayImage(mClassifyInfoBean.pic, img_pic);
        }
    }

    public void respAddClassifySuccess() {
        // Shows the success panel in place of the form instead of closing the screen.
        rl_one.setVisibility(View.GONE);
        rl_two.setVisibility(View.VISIBLE);

        getBaseActivity().setToolBarTitle("新建成功");

        // Posts both events so their subscribers learn that the classifications changed; the
        // update path sends the same pair.
        DispatchEventBusUtils.sendMsg_ArticleTypeDetail();
        DispatchEventBusUtils.sendMsg_NaviAssetRecord();
    }

    public void respUpdateClassifySuccess() {
        DispatchEventBusUtils.sendMsg_ArticleTypeDetail();
        DispatchEventBusUtils.sendMsg_NaviAssetRecord();
        getActivity().finish();
    }


    public void respSysClassifyList(List<SysClassifyBean> list) {
        // Clearing again means a repeated response replaces the items rather than adding
        // duplicates.
        ll_sys_classify.removeAllViews();
        // bean is final so each item's click listener captures its own entry.
        for (final SysClassifyBean bean : list) {
            View view = View.inflate(getContext(), R.layout.item_sys_classify, null);
            TextView tv = Views.find(view, R.id.tv_classify);
            tv.setText(bean.content);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_title.setText(bean.content);
                    // Choosing a system classification overwrites the title and puts the cursor at
                    // the end of it.
                    et_title.setSelection(bean.content.length());
                }
            });
            ll_sys_classify.addView(view);
        }
    }


    /**
     * Checks cover, then name, then introduction, and toasts only the first one missing; returns
     * true only when all three are present.
     */
    public boolean checkAllParams() {
        boolean result = false;

        if (TextUtils.isEmpty(headPath)) {
            showToast("请上传封面");
        } else if (TextUtils.isEmpty(et_title.getText().toString())) {
            showToast("请填写名称");
        } else if (TextUtils.isEmpty(et_content.getText().toString())) {
            showToast("请填写简介");
        } else {
            result = true;
        }
        return result;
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
        showImg(result.getImages());
    }


    private void showImg(ArrayList<TImage> images) {
        if (images != null && images.size() != 0) {
            // Only the first image is used as the cover, and each new pick replaces the previous
            // path.
            headPath = images.get(0).getCompressPath();
            // Loads the local compressed file, so the preview appears before any upload.
            Glide.with(this).load(new File(headPath)).into(img_pic);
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
                        helper.takePhotoClick_classify(getTakePhoto(), true);
                        break;

                    case R.id.tv_photo:
                        // 从相册选取
                        helper.takePhotoClick_classify(getTakePhoto(), false);
                        break;
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage event) {
        if (event.getType().equals("UmengMessageHandler")) {
            PushMessageBean bean = (PushMessageBean) event.getObject();
            if (bean.type == 2) {

            }
        } else if (event.getType().equals("UmengNotificationClickHandler")) {

        }
    }

}
