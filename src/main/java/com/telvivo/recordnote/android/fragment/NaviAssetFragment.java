/*
 * Hosts two child pages in a ViewPager and keeps it in step with a two-button RadioGroup. A swipe
 * checks the matching button, and checking a button moves the pager. Page 0 pairs with rb_left;
 * any other page or id pairs with rb_right. The pages belong to the child fragment manager and
 * load their own data, so this fragment fetches nothing itself.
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

import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.utils.Views;

/**
 * 资产: the 备忘录 page (left) and the 协作组 page (right) in a pager, switched by two radio buttons.
 */
public class NaviAssetFragment extends BaseFragment {

    private ViewPager viewpager_content;
    private RadioGroup gp_asset;

    public static NaviAssetFragment newInstance() {
        NaviAssetFragment fragment = new NaviAssetFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_navi_asset, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        viewpager_content = Views.find(rootView, R.id.viewpager_content);
        gp_asset = Views.find(rootView, R.id.gp_asset);
        // The child fragment manager makes the pages part of this fragment, not of the activity.
        viewpager_content.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        viewpager_content.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checking the button fires the group listener below. That listener moves the
                // pager to the page it is already on.
                gp_asset.check(position == 0 ? R.id.rb_left : R.id.rb_right);
            }
        });
        gp_asset.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                viewpager_content.setCurrentItem(checkedId == R.id.rb_left ? 0 : 1);
            }
        });
    }

    /**
     * Empty on purpose: each child page loads its own content.
     */
    @Override
    public void loadData() {
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the page's fragment is not already held by
            // the manager, so a new instance is created just then.
            return position == 0 ? NaviAssetRecordFragment.newInstance() : NaviAssetClubFragment.newInstance();
        }

        @Override
        public int getCount() {
            // Must stay at two to match the two radio buttons. Any position other than 0 maps to
            // the club page.
            return 2;
        }
    }
}
