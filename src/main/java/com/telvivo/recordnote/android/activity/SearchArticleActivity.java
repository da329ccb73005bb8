/*
 * Hosts a new SearchArticleFragment for searching articles. The toolbar title hook turns on the
 * back navigation icon and returns a fixed title.
 */
package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.SearchArticleFragment;

public class SearchArticleActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return SearchArticleFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "搜索文章";
    }
}
