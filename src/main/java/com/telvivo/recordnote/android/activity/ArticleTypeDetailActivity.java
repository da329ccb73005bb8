package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.ArticleTypeDetailFragment;

/**
 * Hosts ArticleTypeDetailFragment. The toolbar shows the back icon and the title "分类详情".
 */
public class ArticleTypeDetailActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return ArticleTypeDetailFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "分类详情";
    }
}
