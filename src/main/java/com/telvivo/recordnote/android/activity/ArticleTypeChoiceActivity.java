package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.ArticleTypeChoiceFragment;

/**
 * Hosts ArticleTypeChoiceFragment. The toolbar shows the back icon and the title "选择分类".
 */
public class ArticleTypeChoiceActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return ArticleTypeChoiceFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "选择分类";
    }
}
