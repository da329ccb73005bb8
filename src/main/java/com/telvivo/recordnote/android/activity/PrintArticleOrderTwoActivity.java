/*
 * Hosts a new PrintArticleOrderTwoFragment as the place-order step. The toolbar title hook turns
 * on the back navigation icon and returns a fixed title.
 */
package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.PrintArticleOrderTwoFragment;

public class PrintArticleOrderTwoActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return PrintArticleOrderTwoFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "下单";
    }
}
