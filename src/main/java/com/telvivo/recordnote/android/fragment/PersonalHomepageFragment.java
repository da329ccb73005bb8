/*
 * Shows a user's profile header (avatar, name, signature, follow and fan counts) above three tabs
 * of article, category and album lists. otherUserID from the intent extra key_id decides whose
 * page it is. It is cleared to null when it matches the signed-in user's id, so an empty value
 * means the user's own page everywhere in the class. On the own page the counts open the attention
 * and fan lists and the green button opens profile editing. On another user's page the green
 * button toggles following through the appointer, and the options menu offers a report action.
 * respUserInfoBean and respEditFocus update the header, and loadData, push messages of type 2 and
 * the "reload" event all refetch the profile.
 */
package com.telvivo.recordnote.android.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.event.EventPersonalHomepageFragment;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.PersonalHomepageAppointer;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.model.UserInfoBean;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.DateUtil;
import com.telvivo.recordnote.android.utils.ImageDisplayUtil;
import com.telvivo.recordnote.android.utils.Views;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：个人主界面
 */

public class PersonalHomepageFragment extends BaseFragment {


    public static PersonalHomepageFragment newInstance() {
        PersonalHomepageFragment fragment = new PersonalHomepageFragment();
        return fragment;
    }

    /**
     * Titles are indexed by pager position, so their order must match getItem and their count must
     * match PAGE_COUNT.
     */
    private static final String[] TABNAMES = {"文章", "分类", "相册"};
    private static final int PAGE_COUNT = 3;
    private ImageView cimg_head;
    private TextView tv_name;
    private TextView tv_signature;
    private TextView tv_attention;
    private TextView tv_fans;
    private TextView tv_green_btn;
    /**
     * Id of the viewed user, or null when the page is the signed-in user's own.
     */
    private String otherUserID;
    private PersonalHomepageAppointer appointer = new PersonalHomepageAppointer(this);
    private TabLayout tab_layout;
    private ViewPager viewpager_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        otherUserID = getActivity().getIntent().getStringExtra("key_id");
        // When key_id is absent, setHasOptionsMenu is never called, leaving the fragment's default
        // of no options menu.
        if (otherUserID != null) {
            UserInfoBean userInfoBean = AccountUtil.getInstance().getUserInfo();
            // Opening your own id is treated like the own page. For example, signed-in userId 42
            // with key_id "42" clears otherUserID and hides the report menu.
            if (userInfoBean != null && userInfoBean.userId == DateUtil.toInt(otherUserID)) {
                otherUserID = null;
                setHasOptionsMenu(false);
            } else {
                setHasOptionsMenu(true);
            }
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
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_personal_homepage, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        cimg_head = Views.find(rootView, R.id.cimg_head);
        tv_name = Views.find(rootView, R.id.tv_name);
        tv_signature = Views.find(rootView, R.id.tv_signature);
        tv_attention = Views.find(rootView, R.id.tv_attention);
        tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The attention list opens only on the own page; on another user's page the tap
                // does nothing.
                if (TextUtils.isEmpty(otherUserID)) {
                    AppPageDispatch.beginMineAttentionListActivity(getContext());
                }
            }
        });
        tv_fans = Views.find(rootView, R.id.tv_fans);
        tv_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(otherUserID)) {
                    AppPageDispatch.beginMineFansListActivity(getContext());
                }
            }
        });
        tv_green_btn = Views.find(rootView, R.id.tv_green_btn);
        tv_green_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(otherUserID)) {
                    AppPageDispatch.beginPersonalEditActivity(getContext());
                } else {
                    // The selected state, set from isFocus in respUserInfoBean, picks the code
                    // sent: 2 when selected, 1 otherwise.
                    appointer.user_editFocus(otherUserID, tv_green_btn.isSelected() ? 2 : 1);
                }
            }
        });


        tab_layout = Views.find(rootView, R.id.tab_layout);
        viewpager_content = Views.find(rootView, R.id.viewpager_content);
        // A limit of PAGE_COUNT - 1 = 2 keeps all three tab pages alive, so switching tabs does
        // not rebuild their lists.
        viewpager_content.setOffscreenPageLimit(PAGE_COUNT - 1);
        viewpager_content.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        tab_layout.setupWithViewPager(viewpager_content);
        // Posted to the view's queue so the indicator margins are applied after this
        // initialisation has finished and the tab views exist.
        tab_layout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tab_layout, 35, 35);
            }
        });

    }

    /**
     * Sex 1 leaves the name unselected and any other value selects it. For another user the button
     * loses its text, takes the focus selector background, and is selected only when isFocus is 3.
     */
    public void respUserInfoBean(UserInfoBean bean) {
        ImageDisplayUtil.displayImage(bean.headimg, cimg_head);
        tv_name.setText(bean.nickname);
        if (bean.sex == 1) {
            tv_name.setSelected(false);
        } else {
            tv_name.setSelected(true);
        }
        tv_attention.setText(bean.focusNum + "关注");
        tv_fans.setText(bean.fansNum + "粉丝");
        tv_signature.setText(bean.signature);
        if (!TextUtils.isEmpty(otherUserID)) {
            tv_green_btn.setText("");
            tv_green_btn.setBackgroundResource(R.drawable.selector_txt_focus);
            if (bean.isFocus == 3)
                tv_green_btn.setSelected(true);
            else
                tv_green_btn.setSelected(false);
        }
    }

    /**
     * 30005 forces the button selected, 30006 forces it unselected, and 1 toggles the current
     * state; any other key leaves it unchanged. For example, unselected plus key 1 becomes
     * selected.
     */
    public void respEditFocus(int key) {
        if (key == 30005) {
            tv_green_btn.setSelected(true);
        } else if (key == 30006)
            tv_green_btn.setSelected(false);
        if (key == 1) {
            if (tv_green_btn.isSelected()) {
                tv_green_btn.setSelected(false);
            } else {
                tv_green_btn.setSelected(true);
            }
        }
    }

    @Override
    public void loadData() {
        // On the own page otherUserID is null, so null is passed through.
        appointer.app_getUserInfo(otherUserID);
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives articles, 1 gives categories and any other position gives albums;
            // each receives otherUserID, so the own page passes null.
            return position == 0 ? ArticleListFragment.newInstance(otherUserID) : position == 1 ? ArticalTypeListFragment.newInstance(otherUserID) : ArticleAlbumListFragment.newInstance(otherUserID);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TABNAMES[position];
        }
    }

    /**
     * Uses reflection to read TabLayout's private mTabStrip field, then restyles each tab child:
     * padding cleared, equal width and left and right margins converted from dip.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Uses system display metrics and truncates. For example, 35 dip at density 1.5 is 52.5
        // and becomes 52 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip evenly between tabs regardless of title
            // length.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
    /**
     * Called only after setHasOptionsMenu(true), which onCreate sets only for another user's page.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_person_homepage_report, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId()==R.id.action_report){
            // Passes 3 together with the viewed user's id to the report screen.
            AppPageDispatch.beginReportActivity(getContext(),3,otherUserID);
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage event) {
        if (event.getType().equals("UmengMessageHandler")) {
            PushMessageBean bean = (PushMessageBean) event.getObject();
            if (bean.type == 2) {
                loadData();
            }
        } else if (event.getType().equals("UmengNotificationClickHandler")) {

        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPersonalHomepageFragment event) {
        if (event.getType().equals("reload")) {
            appointer.app_getUserInfo(otherUserID);
        }
    }
}
