/*
 * Hosts a new PrintBookEditFragment for editing book information. The toolbar title hook turns on
 * the back navigation icon and returns a fixed title.
 */
package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.PrintBookEditFragment;

public class PrintBookEditActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return PrintBookEditFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "编辑书籍信息";
    }
}
