/*
 * Hosts a new PrintArticleOrderPayFragment for choosing a payment method. The toolbar title hook
 * turns on the back navigation icon and returns a fixed title.
 */
package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.PrintArticleOrderPayFragment;

public class PrintArticleOrderPayActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return PrintArticleOrderPayFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "支付方式";
    }
}
