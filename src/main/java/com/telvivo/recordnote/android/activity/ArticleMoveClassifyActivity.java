package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.ArticalTypeMoveListFragment;

/**
 * Hosts ArticalTypeMoveListFragment. The toolbar shows the back icon and the title "移动到分类".
 */
public class ArticleMoveClassifyActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return ArticalTypeMoveListFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "移动到分类";
    }
}
