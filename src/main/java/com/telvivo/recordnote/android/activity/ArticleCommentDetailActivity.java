package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.ArticleCommentDetailFragment;

/**
 * Hosts ArticleCommentDetailFragment. The toolbar shows the back icon and the title "评论详情".
 */
public class ArticleCommentDetailActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return ArticleCommentDetailFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "评论详情";
    }
}
