package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.ArticleLabelManagerFragment;

/**
 * Hosts ArticleLabelManagerFragment. The toolbar shows the back icon and the title "兴趣标签".
 */
public class ArticleLabelManagerActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return ArticleLabelManagerFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "兴趣标签";
    }
}
