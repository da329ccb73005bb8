/*
 * Hosts a new PrintArticleOrderOneFragment as a print-order step. The toolbar title hook turns on
 * the back navigation icon and returns a fixed print title.
 */
package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.PrintArticleOrderOneFragment;

public class PrintArticleOrderOneActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return PrintArticleOrderOneFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "印刷";
    }
}
