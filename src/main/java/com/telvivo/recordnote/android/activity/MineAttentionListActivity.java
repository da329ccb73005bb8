package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.MineAttentionListFragment;

/**
 * Hosts MineAttentionListFragment. The toolbar shows the back icon and the title "我的关注".
 */
public class MineAttentionListActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return MineAttentionListFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "我的关注";
    }
}
