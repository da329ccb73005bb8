package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.MineAttentionSearchListFragment;

/**
 * Hosts MineAttentionSearchListFragment. The toolbar shows the back icon and the title "添加关注".
 */
public class MineAttentionSearchListActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return MineAttentionSearchListFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "添加关注";
    }
}
