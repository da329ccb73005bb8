package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.CoopInviteMemberListFragment;

/**
 * Hosts CoopInviteMemberListFragment. The toolbar shows the back icon and the title "邀请协作".
 */
public class CoopInviteMemberListActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return CoopInviteMemberListFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "邀请协作";
    }
}
