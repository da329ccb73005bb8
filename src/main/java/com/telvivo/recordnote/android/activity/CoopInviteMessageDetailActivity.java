package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.CoopInviteMessageDetailFragment;

/**
 * Hosts CoopInviteMessageDetailFragment. The toolbar shows the back icon and the title "协作邀请".
 */
public class CoopInviteMessageDetailActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return CoopInviteMessageDetailFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "协作邀请";
    }
}
