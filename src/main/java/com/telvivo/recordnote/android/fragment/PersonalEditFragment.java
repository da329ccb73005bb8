/*
 * Edits the signed-in user's profile (avatar, nickname, sex and signature) in one of two modes
 * chosen by the launching intent. In completion mode (extra key_perfect_person_info true) nothing
 * is fetched. The submit button first checks that an avatar and a nickname exist. It then packs
 * the inputs and the intent's token into a UserInfoBean and opens the article-label screen. In
 * edit mode, loadData asks the appointer for the profile, respUserInfoBean fills the form, and
 * saving hands the edited bean to the appointer; respEditUserSuccess then broadcasts the change
 * and closes the activity. headPath is set only by a successful photo pick, and the fragment
 * listens on the default EventBus from onCreate to onDestroy so a "close" event can finish its
 * activity.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseDialog;
import com.telvivo.recordnote.android.base.BaseTakePhotoFragment;
import com.telvivo.recordnote.android.dialog.TakePhotoDialog;
import com.telvivo.recordnote.android.event.DispatchEventBusUtils;
import com.telvivo.recordnote.android.event.EventPersonalEditFragment;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.PersonalEditAppointer;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.model.UserInfoBean;
import com.telvivo.recordnote.android.utils.ImageDisplayUtil;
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

/**
 * 描述：修改个人资料Fragment
 */

public class PersonalEditFragment extends BaseTakePhotoFragment {

    /**
     * Read once in onCreate; decides both which submit behaviour initView installs and whether
     * loadData fetches anything.
     */
    private boolean isPerfectInfo;
    /**
     * Token from the launching intent, copied into the bean only in completion mode.
     */
    private String mToken;

    public static PersonalEditFragment newInstance() {
        PersonalEditFragment fragment = new PersonalEditFragment();
        return fragment;
    }

    /**
     * Helper built with this fragment; app_getUserInfo and user_editUserInfo are the only calls
     * made on it here.
     */
    private PersonalEditAppointer appoint = new PersonalEditAppointer(this);
    private ImageView img_avatar;
    private EditText et_name;
    private EditText et_signature;
    private RadioButton rb_man;
    private RadioButton rb_woman;
    private Button btn_submit;
    private TakePhotoHelper helper = new TakePhotoHelper();
    /**
     * Compressed path of the last picked avatar, null until takeSuccess delivers an image;
     * completion mode refuses to continue while it is empty, edit mode sends it as is.
     */
    private String headPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the subscriber methods receive events for the
        // whole fragment lifetime, even while its view is destroyed.
        EventBus.getDefault().register(this);
        // Both extras must be read here, before initView runs, because initView branches on
        // isPerfectInfo.
        isPerfectInfo = getActivity().getIntent().getBooleanExtra("key_perfect_person_info", false);
        mToken = getActivity().getIntent().getStringExtra("key_token");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_personal_edit, container, false);
        // The inflated layout goes to the base class in the container slot, and whatever the base
        // class returns becomes the fragment's view.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {

        // The whole avatar row, not only the image, opens the photo source chooser.
        Views.find(rootView, R.id.ll_avatarPart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTakePhotoMenu();
            }
        });
        img_avatar = Views.find(rootView, R.id.img_avatar);

        et_name = Views.find(rootView, R.id.et_name);

        et_signature = Views.find(rootView, R.id.et_signature);

        rb_man = Views.find(rootView, R.id.rb_man);
        rb_woman = Views.find(rootView, R.id.rb_woman);

        btn_submit = Views.find(rootView, R.id.btn_submit);
        // The mode is fixed once per view creation: completion mode validates and moves forward to
        // the next screen, edit mode saves in place.
        if (isPerfectInfo) {
            btn_submit.setText("下一步");
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkAllParams()) {
                        UserInfoBean bean = new UserInfoBean();
                        bean.token = mToken;
                        bean.headimg = headPath;
                        bean.nickname = et_name.getText().toString();
                        // Sex is 1 when the man button is checked and 2 in every other case, so a
                        // form with neither button checked also yields 2.
                        bean.sex = rb_man.isChecked() ? 1 : 2;
                        bean.signature = et_signature.getText().toString();
                        // Nothing is saved at this point; the filled bean travels to the next
                        // screen.
                        AppPageDispatch.beginArticleLabelManagerActivity(getContext(), bean);
                    }
                }
            });
        } else {
            btn_submit.setText("保存");
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoBean bean = new UserInfoBean();
                    bean.headimg = headPath;
                    bean.nickname = et_name.getText().toString();
                    // Edit mode requires only a nickname; if no new photo was picked, headimg
                    // stays null.
                    if(TextUtils.isEmpty(bean.nickname)){
                        showToast("昵称不能为空");
                    }else {
                        bean.sex = rb_man.isChecked() ? 1 : 2;
                        bean.signature = et_signature.getText().toString();
                        appoint.user_editUserInfo(bean);
                    }

                }
            });
        }
    }

    /**
     * Sex 1 checks the man button and any other value checks the woman button; both text cursors
     * are placed at the end of the loaded text so typing appends.
     */
    public void respUserInfoBean(UserInfoBean bean) {
        ImageDisplayUtil.displayImage(bean.headimg, img_avatar);
        et_name.setText(bean.nickname);
        et_name.setSelection(bean.nickname.length());
        if (bean.sex == 1) {
            rb_man.setChecked(true);
        } else {
            rb_woman.setChecked(true);
        }
        et_signature.setText(bean.signature);
        et_signature.setSelection(bean.signature.length());
    }

    /**
     * The broadcast is sent before finish so other screens learn of the change while this activity
     * closes.
     */
    public void respEditUserSuccess() {
        DispatchEventBusUtils.sendMsg_person_edit();
        getActivity().finish();
    }

    @Override
    public void loadData() {
        // Completion mode has no existing profile to load, so the form starts empty.
        if (!isPerfectInfo)
            appoint.app_getUserInfo();
    }

    /**
     * Checks run in order and only the first failure is toasted: with no avatar and an empty name,
     * only the avatar message appears. Returns true only when both are present.
     */
    public boolean checkAllParams() {
        boolean result = false;
        if (TextUtils.isEmpty(headPath)) {
            showToast("请上传头像");
        } else if (TextUtils.isEmpty(et_name.getText().toString())) {
            showToast("请填写昵称");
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

    /**
     * Uses the first image only; a null or empty list leaves headPath and the preview unchanged.
     * The preview loads the same compressed file that will be submitted.
     */
    private void showImg(ArrayList<TImage> images) {
        if (images == null || images.size() == 0) {
            return;
        }
        headPath = images.get(0).getCompressPath();
        Glide.with(this)
                .load(new File(headPath))
                .into(img_avatar);
    }

    /**
     * The two dialog rows differ only in the boolean passed to the helper; taps on any other view
     * id are ignored.
     */
    private void showTakePhotoMenu() {
        TakePhotoDialog selectDialog = new TakePhotoDialog();
        selectDialog.show(getChildFragmentManager(), null);
        selectDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.tv_take:
                        helper.takePhotoClick_head(getTakePhoto(), true);
                        break;
                    case R.id.tv_photo:
                        helper.takePhotoClick_head(getTakePhoto(), false);
                        break;
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_test, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_test) {
            UserInfoBean bean = new UserInfoBean();
            AppPageDispatch.beginArticleLabelManagerActivity(getContext(), bean);
        }
        return super.onOptionsItemSelected(item);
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
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPersonalEditFragment event) {
        if (event.getType().equals("close")) {
            getActivity().finish();
        }
    }
}
