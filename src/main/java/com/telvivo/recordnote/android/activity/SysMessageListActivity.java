/*
 * Hosts a new SysMessageListFragment listing system notifications. The toolbar title hook turns on
 * the back navigation icon and returns a fixed title.
 */
package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.SysMessageListFragment;

public class SysMessageListActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return SysMessageListFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "系统通知";
    }
}
