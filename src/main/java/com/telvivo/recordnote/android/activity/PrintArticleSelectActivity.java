/*
 * Hosts a new PrintArticleSelectFragment for picking articles to print. The toolbar title hook
 * turns on the back navigation icon and returns a fixed title.
 */
package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.PrintArticleSelectFragment;

public class PrintArticleSelectActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return PrintArticleSelectFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "选择文章";
    }
}
