package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.FeedbackFragment;

/**
 * Hosts FeedbackFragment. The title is "举报" when started as a report, else "意见反馈".
 */
public class FeedbackActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return FeedbackFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return getIntent().getBooleanExtra("key_boolean_report", false) ? "举报" : "意见反馈";
    }
}
