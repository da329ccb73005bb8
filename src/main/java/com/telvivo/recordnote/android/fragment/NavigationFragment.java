/*
 * Hosts the app's four main pages in a ViewPager driven by a RadioGroup. Checking a radio button
 * moves the pager to the page whose index equals that button's position in the group.
 * SectionsPagerAdapter creates the home, asset, message and mine fragments for positions 0 to 3.
 * EventBus events switch to the home or message page. A logout event opens the navigation
 * activity, guarded so that repeated logout events within one second open it only once.
 */
package com.telvivo.recordnote.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.event.EventLoginStatusMessage;
import com.telvivo.recordnote.android.event.EventNavigationFragment;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.utils.Views;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NavigationFragment extends BaseFragment {

    private ViewPager mViewPager;
    private RadioGroup mGroup;
    /**
     * Set from message_new_state events. The cast there expects a Boolean payload.
     */
    private boolean hasNewMsg;
    /**
     * Guard that is true for 1000 ms after a logout opens the navigation activity.
     */
    private boolean isOpenNavigation;

    public static NavigationFragment newInstance() {
        NavigationFragment fragment = new NavigationFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_navigation, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mViewPager = Views.find(rootView, R.id.viewPager);
        mGroup = Views.find(rootView, R.id.group);
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // Set up the ViewPager with the sections adapter.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The index of the checked button is used as the page index. This works only while
                // the radio buttons keep the same order as the adapter positions.
                int position = group.indexOfChild(group.findViewById(checkedId));
                mViewPager.setCurrentItem(position, false);
            }
        });

        // Checking home here fires the listener set above and moves the pager to page 0, so the
        // listener must be set first.
        mGroup.check(R.id.rb_home);
    }

    @Override
    public void loadData() {
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = NaviHomeFragment.newInstance();
                    break;
                case 1:
                    fragment = NaviAssetFragment.newInstance();
                    break;
                case 2:
                    fragment = NaviMsgFragment.newInstance();
                    break;
                case 3:
                    fragment = NaviMineFragment.newInstance();
                    break;
                // Any position outside 0 to 3 falls back to the home page.
                default:
                    fragment = NaviHomeFragment.newInstance();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventLoginStatusMessage message) {
        if (message.getType().equals("login")) {

        } else if (message.getType().equals("logout")) {
            // Later logout events inside the 1000 ms window return here, so only one navigation
            // activity is started.
            if (isOpenNavigation)
                return;
            AppPageDispatch.beginNavigationActivity(getContext());
            isOpenNavigation = true;
            // The reset is posted on the pager's view, so it runs on the main thread after one
            // second.
            mViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isOpenNavigation = false;
                }
            }, 1000);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventNavigationFragment message) {
        if (message.getType().equals("message_new_state")) {
            hasNewMsg = (boolean) message.getObject();
        } else if (message.getType().equals("switch_home_page")) {
            mGroup.check(R.id.rb_home);
        } else if (message.getType().equals("UmengNotificationClickHandler")) {
            // A notification click selects the message tab by checking its button, which goes
            // through the same listener as a user tap.
            mGroup.check(R.id.rb_msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage message) {
        if (message.getType().equals("UmengNotificationClickHandler")) {
            mGroup.check(R.id.rb_msg);
        }
    }
}
