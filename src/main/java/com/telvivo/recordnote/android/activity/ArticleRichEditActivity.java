package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.ArticleRichEditFragment;

/**
 * Hosts ArticleRichEditFragment. The toolbar shows the back icon and the title "写文章".
 */
public class ArticleRichEditActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return ArticleRichEditFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "写文章";
    }
}
