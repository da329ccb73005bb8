package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.ArticleTypeAddFragment;

/**
 * Hosts ArticleTypeAddFragment. The toolbar shows the back icon and the title "新建分类".
 */
public class ArticleTypeAddActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return ArticleTypeAddFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "新建分类";
    }
}
