package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.ArticleLabelModifyFragment;

/**
 * Hosts ArticleLabelModifyFragment. The toolbar shows the back icon and the title "修改标签".
 */
public class ArticleLabelModifyActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return ArticleLabelModifyFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "修改标签";
    }
}
