/*
 * Hosts a new ZanMessageListFragment listing received likes. The toolbar title hook turns on the
 * back navigation icon and returns a fixed title.
 */
package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.ZanMessageListFragment;

public class ZanMessageListActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return ZanMessageListFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "收到的赞";
    }
}
