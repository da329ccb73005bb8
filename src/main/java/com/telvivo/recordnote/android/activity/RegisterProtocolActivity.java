/*
 * Hosts a new RegisterProtocolFragment showing the user agreement. The toolbar title hook turns on
 * the back navigation icon and returns a fixed title.
 */
package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.RegisterProtocolFragment;

public class RegisterProtocolActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return RegisterProtocolFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "用户协议";
    }
}
