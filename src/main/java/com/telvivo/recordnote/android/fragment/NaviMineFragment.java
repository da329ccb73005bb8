/*
 * Shows the "mine" tab: a profile summary when logged in, otherwise a login prompt, plus a menu of
 * account pages. loadData and the login event bus message swap ll_login_info and tv_login_please.
 * When logged in, loadData asks the appointer for the user's info, which is then shown through
 * respUserInfoBean. Sharing happens in two steps: a click requests share info, and respShareInfo
 * opens the dialog once the result arrives. Push messages of type 2 reload the tab. The "resume"
 * event refetches the profile.
 */
package com.telvivo.recordnote.android.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseDialog;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.dialog.ShareDialog;
import com.telvivo.recordnote.android.event.EventLoginStatusMessage;
import com.telvivo.recordnote.android.event.EventNaviMineFragment;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.NaviMineAppointer;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.model.ShareInfoBean;
import com.telvivo.recordnote.android.model.UserInfoBean;
import com.telvivo.recordnote.android.umeng.UmengMainUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.ImageDisplayUtil;
import com.telvivo.recordnote.android.utils.Views;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NaviMineFragment extends BaseFragment {
    /**
     * Requests are sent through this object. Nothing in this class calls the public resp methods,
     * so they are the entry points for the request results.
     */
    private NaviMineAppointer appointer = new NaviMineAppointer(this);
    /**
     * One listener serves every clickable view in the page and picks its action by view id.
     */
    private MineOnclickListener listener = new MineOnclickListener();
    /**
     * ll_login_info and tv_login_please are always shown in opposite states: one is VISIBLE while
     * the other is GONE.
     */
    private LinearLayout ll_my_info, ll_login_info;
    private ImageView cimg_head;
    private TextView tv_name, tv_setting, tv_focus_num, tv_fans_num;
    private TextView tv_signature;
    private TextView tv_login_please;
    private LinearLayout ll_mine_order;

    public static NaviMineFragment newInstance() {
        NaviMineFragment fragment = new NaviMineFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_navi_mine, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        cimg_head = Views.find(rootView, R.id.cimg_head);
        tv_name = Views.find(rootView, R.id.tv_name);
        tv_signature = Views.find(rootView, R.id.tv_signature);
        ll_my_info = Views.find(rootView, R.id.ll_my_info);
        ll_my_info.setOnClickListener(listener);
        ll_mine_order = Views.find(rootView, R.id.ll_mine_order);
        // The order row is hidden but still gets the shared listener. Its click branch only warns
        // users who are not logged in.
        ll_mine_order.setVisibility(View.GONE);
        ll_mine_order.setOnClickListener(listener);
        tv_setting = Views.find(rootView, R.id.tv_setting);
        tv_setting.setOnClickListener(listener);
        tv_focus_num = Views.find(rootView, R.id.tv_focus_num);
        tv_focus_num.setOnClickListener(listener);
        tv_fans_num = Views.find(rootView, R.id.tv_fans_num);
        tv_fans_num.setOnClickListener(listener);
        tv_login_please = Views.find(rootView, R.id.tv_login_please);
        tv_login_please.setOnClickListener(listener);
        ll_login_info = Views.find(rootView, R.id.ll_login_info);

        // These four rows only need the click listener, so they are not kept in fields.
        Views.find(rootView, R.id.ll_my_collection).setOnClickListener(listener);
        Views.find(rootView, R.id.ll_feedback_left).setOnClickListener(listener);
        Views.find(rootView, R.id.ll_label_manager).setOnClickListener(listener);
        Views.find(rootView, R.id.ll_share_app).setOnClickListener(listener);
    }

    public void respUserInfoBean(UserInfoBean bean) {
        ImageDisplayUtil.displayImage(bean.headimg, cimg_head);
        tv_name.setText(bean.nickname);
        // A sex value of 1 clears the name's selected state. Any other value, for example 0 or 2,
        // sets it, which lets the layout style the name by that state.
        if (bean.sex == 1) {
            tv_name.setSelected(false);
        } else {
            tv_name.setSelected(true);
        }
        // Counts are joined with their labels, so a focusNum of 5 shows "5关注" and a fansNum of 20
        // shows "20粉丝".
        tv_focus_num.setText(bean.focusNum + "关注");
        tv_fans_num.setText(bean.fansNum + "粉丝");
        tv_signature.setText(bean.signature);

    }

    @Override
    public void loadData() {
        // The login check decides both the request and the visible block. When logged out, the
        // earlier name, counts and signature stay in the hidden views without being cleared.
        if (AccountUtil.getInstance().hasLogin()) {
            appointer.app_getUserInfo();
            ll_login_info.setVisibility(View.VISIBLE);
            tv_login_please.setVisibility(View.GONE);
        } else {
            ll_login_info.setVisibility(View.GONE);
            tv_login_please.setVisibility(View.VISIBLE);
        }
    }

    /**
     * describe:完善注册信息
     */
    public void respPerfectInfo(boolean flag) {
    }

    public void respShareInfo(final ShareInfoBean result) {
        ShareDialog sDialog = new ShareDialog();
        // The dialog is shown first, and the click listener is attached to the same instance right
        // after.
        sDialog.show(getChildFragmentManager(), "mine");
        sDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                // Only the four share targets act. Each passes the activity, the clicked view and
                // the fetched share info to the share utility. Other ids in the dialog do nothing
                // here.
                switch (v.getId()) {
                    case R.id.tv_pyq:
                    case R.id.tv_wx:
                    case R.id.tv_qq:
                    case R.id.tv_wb:
                        UmengMainUtil.shareUmengSocialUtil(getActivity(), v, result);
                        break;
                }
            }
        });
    }

    private void showShareMenu() {
        // Opens no dialog itself. It only requests the share info, and respShareInfo shows the
        // dialog when the result comes back.
        appointer.app_shareInfo();
    }

    public class MineOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_setting:
                    AppPageDispatch.beginSettingActivity(getContext());
                    break;
                case R.id.tv_login_please:
                // The prompt text and the info block share one branch. A logged-in user opens
                // their own homepage, passed a null id. Anyone else is sent to login.
                case R.id.ll_my_info:
                    if (AccountUtil.getInstance().hasLogin()) {
                        AppPageDispatch.beginPersonalHomepageActivity(getContext(), null);
                    } else {
                        AppPageDispatch.beginLogin(getContext());
                    }
                    break;
                // Every case from here on shows the not-logged-in snackbar when there is no login
                // and opens its page otherwise.
                case R.id.tv_focus_num:
                    if (!AccountUtil.getInstance().hasLogin()) {
                        showUnLoginSnackbar();
                    } else {
                        AppPageDispatch.beginMineAttentionListActivity(getContext());
                    }
                    break;
                case R.id.tv_fans_num:
                    if (!AccountUtil.getInstance().hasLogin()) {
                        showUnLoginSnackbar();
                    } else {
                        AppPageDispatch.beginMineFansListActivity(getContext());
                    }
                    break;
                case R.id.ll_my_collection:
                    if (!AccountUtil.getInstance().hasLogin()) {
                        showUnLoginSnackbar();
                    } else {
                        AppPageDispatch.beginMineCollectionActivity(getContext());
                    }
                    break;
                case R.id.ll_mine_order://点击我的订单暂时无效
                    // No page is opened even for a logged-in user. Only the snackbar for users who
                    // are not logged in happens.
                    if (!AccountUtil.getInstance().hasLogin()) {
                        showUnLoginSnackbar();
                    }
                    break;
                case R.id.ll_label_manager:
                    if (!AccountUtil.getInstance().hasLogin()) {
                        showUnLoginSnackbar();
                    } else {
                        AppPageDispatch.beginArticleLabelManagerActivity(getContext(), null);
                    }
                    break;
                case R.id.ll_share_app:
                    if (!AccountUtil.getInstance().hasLogin()) {
                        showUnLoginSnackbar();
                    } else {
                        showShareMenu();
                    }
                    break;
                case R.id.ll_feedback_left:
                    if (!AccountUtil.getInstance().hasLogin()) {
                        showUnLoginSnackbar();
                    } else {
                        AppPageDispatch.beginFeedbackActivity(getContext());
                    }
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage event) {
        // A push message of type 2 runs the full loadData: the visibility toggle plus a fresh
        // user-info request when logged in. Click-notification events are ignored.
        if (event.getType().equals("UmengMessageHandler")) {
            PushMessageBean bean = (PushMessageBean) event.getObject();
            if (bean.type == 2) {
                loadData();
            }
        } else if (event.getType().equals("UmengNotificationClickHandler")) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventLoginStatusMessage event) {
        // Login and logout only swap the two blocks. A logout also resets the avatar to the
        // default drawable but leaves the name, counts and signature text as they were.
        if (event.getType().equals("login")) {
            ll_login_info.setVisibility(View.VISIBLE);
            tv_login_please.setVisibility(View.GONE);
        } else if (event.getType().equals("logout")) {
            ll_login_info.setVisibility(View.GONE);
            tv_login_please.setVisibility(View.VISIBLE);
            cimg_head.setImageResource(R.drawable.icon_head_zan);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventNaviMineFragment event) {
        // On "resume" only the user info is requested again, and only while logged in. The login
        // and prompt visibility is not changed here.
        if (event.getType().equals("resume")) {
            //判断是否登录，如果已登录刷新用户个数数据
            if (AccountUtil.getInstance().hasLogin()) {
                appointer.app_getUserInfo();
            }
        }
    }
}
