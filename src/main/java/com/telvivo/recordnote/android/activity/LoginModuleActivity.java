/*
 * Picks the page and its title from the integer "type" extra, read with default 0, so a missing or
 * unknown value shows login. Both methods read the extra the same way, so the page and the title
 * always match.
 */
package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.LoginForgetPwdFragment;
import com.telvivo.recordnote.android.fragment.LoginLoginFragment;
import com.telvivo.recordnote.android.fragment.LoginRegisterFragment;

/**
 * Hosts the login (extra "type" 0), register (1) or forgot-password (2) page.
 */
public class LoginModuleActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        switch (getIntent().getIntExtra("type", 0)) {
            case 1:
                return LoginRegisterFragment.newInstance();
            case 2:
                return LoginForgetPwdFragment.newInstance();
            default:
                return LoginLoginFragment.newInstance();
        }
    }

    @Override
    protected String getToolbarTitle() {
        // Only register and forgot-password get the back icon; the login page's toolbar has no
        // navigation icon.
        switch (getIntent().getIntExtra("type", 0)) {
            case 1:
                setBackNavigationIcon();
                return "注册";
            case 2:
                setBackNavigationIcon();
                return "忘记密码";
            default:
                return "登录";
        }
    }
}
