package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.NaviAssetClubDetailFragment;

/**
 * Hosts NaviAssetClubDetailFragment. The toolbar shows the back icon and the title "协作组".
 */
public class NaviAssetClubDetailActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return NaviAssetClubDetailFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "协作组";
    }
}
