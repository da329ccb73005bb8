/*
 * Hosts a new PrintArticleSortFragment. The toolbar title hook turns on the back navigation icon
 * and returns the same print title as the first order step.
 */
package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.PrintArticleSortFragment;

public class PrintArticleSortActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return PrintArticleSortFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "印刷";
    }
}
