package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.CoopInvitingMemberFragment;

/**
 * Hosts CoopInvitingMemberFragment. The toolbar shows the back icon and the title "邀请状态".
 */
public class CoopInvitingMemberActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return CoopInvitingMemberFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "邀请状态";
    }
}
