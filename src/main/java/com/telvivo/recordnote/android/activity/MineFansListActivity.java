package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.MineFansListFragment;

/**
 * Hosts MineFansListFragment. The toolbar shows the back icon and the title "我的粉丝".
 */
public class MineFansListActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return MineFansListFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "我的粉丝";
    }
}
