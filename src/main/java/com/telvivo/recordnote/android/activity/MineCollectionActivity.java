package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.ArticleListFragment;

/**
 * Hosts ArticleListFragment in collection mode. The toolbar shows the back icon and the title "我的收藏".
 */
public class MineCollectionActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return ArticleListFragment.newInstance(true);
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "我的收藏";
    }
}
