package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.AboutUsFragment;

/**
 * Hosts AboutUsFragment. The toolbar shows the back icon and the title "关于我们".
 */
public class AboutUsActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return AboutUsFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "关于我们";
    }
}
