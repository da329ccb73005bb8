/*
 * Hosts the home ViewPager and a two-button RadioGroup that track each other: page 0 is a
 * NaviHomeArticleFragment and page 1 a NaviHomeQuotationFragment. The second page and the right
 * button exist only while signed in. changeLayoutLogin sets mTabCount, the left label and
 * dateCheckedPos and installs a new adapter; it runs in initView and again on login or logout
 * events. Tapping the left button while its page is already current opens a category popup, and
 * the chosen index is passed to DispatchEventBusUtils.sendMsg_NaviHomeArticle. The fragment is
 * registered on the EventBus from onCreate to onDestroy.
 */
package com.telvivo.recordnote.android.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.event.DispatchEventBusUtils;
import com.telvivo.recordnote.android.event.EventLoginStatusMessage;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.PopupWindowUtils;
import com.telvivo.recordnote.android.utils.Views;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NaviHomeFragment extends BaseFragment {

    private ViewPager viewpager_content;

    /**
     * Page count returned by getCount: 1 while signed out and 2 while signed in; a change takes
     * effect only once a new adapter is set.
     */
    private int mTabCount = 1;
    /**
     * Labels indexed by dateCheckedPos; the left button shows the chosen one.
     */
    public String[] dateArray = new String[]{"动态", "热门"};
    public int dateCheckedPos = 0;//0：动态 1：热门
    /**
     * Set to the page index whenever page 1 is selected and cleared only by the left button's
     * click or by logout; the left button uses it to tell a return to page 0 from a tap on page 0.
     */
    public int lastPosition = 0;

    public static NaviHomeFragment newInstance() {
        NaviHomeFragment fragment = new NaviHomeFragment();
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


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_navi_home, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {

        viewpager_content = Views.find(rootView, R.id.viewpager_content);


        gp_home = Views.find(rootView, R.id.gp_home);
        rb_left = Views.find(rootView, R.id.rb_left);
        rb_right = Views.find(rootView, R.id.rb_right);

        Views.find(rootView, R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginSearchArticleActivity(getContext());
            }
        });

        // Must run after the views above are found, since changeLayoutLogin writes to the buttons
        // and the ViewPager.
        if (AccountUtil.getInstance().hasLogin()) {
            changeLayoutLogin(true);
        } else {
            changeLayoutLogin(false);
        }

        setRadioGroupListener();
        setLeftRadioButtonListener();

        // changeLayoutLogin has already set an adapter; this replaces it with another one built
        // from the same mTabCount.
        viewpager_content.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));

        viewpager_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The group listener is detached while the button is checked from code, so the
                // check does not call setCurrentItem back on the ViewPager; it is reattached
                // afterwards.
                setRadioGroupListenerNull();
                if (position == 0) {
                    rb_left.setChecked(true);
                } else {
                    lastPosition = position;
                    rb_right.setChecked(true);

                }
                setRadioGroupListener();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a new fragment on each call; FragmentPagerAdapter calls getItem only when no
            // fragment for that position is already in the child FragmentManager.
            return position == 0 ? NaviHomeArticleFragment.newInstance() : NaviHomeQuotationFragment.newInstance();
        }

        @Override
        public int getCount() {
            return mTabCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page title is empty.
            return "";
        }
    }

    //=============================RadioGroup设置逻辑=======================
    private RadioGroup gp_home;
    private RadioButton rb_left;
    private RadioButton rb_right;

    public void setLeftRadioButtonListenerNull() {
        rb_left.setOnClickListener(null);
    }

    public void setLeftRadioButtonListener() {
        rb_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: after page 1 was shown lastPosition is 1, so the tap that returns to
                // page 0 only resets it to 0, and the RadioGroup listener switches the page; the
                // next tap finds 0 and opens the popup. Swiping back to page 0 does not reset it,
                // so that first tap again only clears it.
                if (lastPosition != 0) {
                    lastPosition = 0;
                } else {
                    // showSortFilter requires API 21, so older devices skip the popup.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        showSortFilter();
                    }
                }
            }
        });
    }

    public void setRadioGroupListenerNull() {
        gp_home.setOnCheckedChangeListener(null);
    }

    public void setRadioGroupListener() {
        gp_home.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Maps the checked button to a page index; the right button is visible, and so
                // page 1 can be chosen, only while signed in.
                if (checkedId == R.id.rb_left) {
                    viewpager_content.setCurrentItem(0);
                } else if (checkedId == R.id.rb_right) {
                    viewpager_content.setCurrentItem(1);
                }
            }
        });
    }


    @Override
    public void loadData() {

    }


    /**
     * Signed-out users get a snackbar instead of the popup; signed-in users get a 160dp by 100dp
     * list anchored to the left button, with the current category preselected.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showSortFilter() {
        if (!AccountUtil.getInstance().hasLogin()) {
            rb_left.setSelected(false);
            showUnLoginSnackbar();
        } else {
            int pixWidth = getResources().getDimensionPixelSize(R.dimen.height_160dp);
            int pixHeight = getResources().getDimensionPixelSize(R.dimen.height_100dp);


            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.pop_item_select, R.id.ctv, dateArray);

            ListPopupWindow popWin = PopupWindowUtils.showPopupWindow(getContext(), rb_left, adapter, pixWidth, pixHeight, dateCheckedPos, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    rb_left.setText(dateArray[position]);
                    dateCheckedPos = position;
                    // The chosen index is forwarded through the dispatch helper instead of being
                    // applied to the article page directly.
                    DispatchEventBusUtils.sendMsg_NaviHomeArticle(position);

                }
            });
            // The button shows as selected while the popup is open; the dismiss listener clears it
            // again.
            rb_left.setSelected(true);
            popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    rb_left.setSelected(false);
                }
            });

        }
    }


    //==================================事件处理============================
    public void changeLayoutLogin(boolean isLogin) {
        // Signed in: two pages, the left label set to 热门 and index 1, which the login handler
        // later sends.
        if (isLogin) {//登录
            mTabCount = 2;
            dateCheckedPos = 1;
            rb_left.setText("热门");
            // A new adapter is installed because the ViewPager reads the page count from its
            // adapter, so the change of mTabCount takes effect only this way.
            viewpager_content.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
            rb_right.setVisibility(View.VISIBLE);

        } else {
            // Signed out: back to one page and index 0, with lastPosition reset so the next tap on
            // the left button opens the popup path, and the left button's drawables removed.
            rb_left.setText("动态");
            dateCheckedPos = 0;
            mTabCount = 1;
            lastPosition = 0;
            rb_left.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            viewpager_content.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
            rb_right.setVisibility(View.GONE);

        }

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
    public void onEventBusListener(EventLoginStatusMessage event) {
        if (event.getType().equals("login")) {
            changeLayoutLogin(true);
            // changeLayoutLogin has just set dateCheckedPos to 1; that index is sent 500 ms later,
            // when the posted Runnable runs on the button's handler.
            rb_left.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DispatchEventBusUtils.sendMsg_NaviHomeArticle(dateCheckedPos);
                }
            }, 500);

        } else if (event.getType().equals("logout")) {
            // Logout drops back to the one-page layout and hides the right button.
            changeLayoutLogin(false);
        }
    }


}
