package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.ArticleDetailFragment;

/**
 * Hosts ArticleDetailFragment. The toolbar shows the back icon and the title "详情".
 */
public class ArticleDetailActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return ArticleDetailFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "详情";
    }
}
