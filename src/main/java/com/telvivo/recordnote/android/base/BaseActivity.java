/*
 * Base screen for the app's activities: it inflates base_activity, installs its toolbar as the
 * support action bar, titles it, and adds one fragment into base_container. Subclasses supply the
 * fragment and the title; getToolbarTitle may call setBackNavigationIcon because mToolbar is set
 * before the title is asked. One lazily made progress dialog is shared with the fragments through
 * showProgress and dismissProgress, and onDestroy dismisses it.
 */
package com.telvivo.recordnote.android.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.utils.Msgs;

/**
 * A toolbar (the support action bar) over the fragment of getFragment(), titled by
 * getToolbarTitle(). Both are asked in onCreate, once the toolbar exists.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private ProgressDialog mProgress;

    protected abstract Fragment getFragment();

    protected abstract String getToolbarTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity);
        mToolbar = findViewById(R.id.base_toolbar);
        setSupportActionBar(mToolbar);
        // Must follow setSupportActionBar, or setToolBarTitle would find no action bar.
        setToolBarTitle(getToolbarTitle());
        Fragment fragment = getFragment();
        // On a restore, the fragment manager re-adds the saved fragment itself, so adding another
        // would stack a second copy; the newly made one is dropped.
        if (fragment != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.base_container, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Works only after onCreate has set the support action bar.
     */
    public void setToolBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Puts the layout into the toolbar and returns its root.
     */
    public View setToolBarCustomView(int layoutRes) {
        View view = getLayoutInflater().inflate(layoutRes, mToolbar, false);
        mToolbar.addView(view);
        return view;
    }

    public void setBackNavigationIcon() {
        setBackNavigationIcon(null);
    }

    /**
     * Shows the back icon; a tap finishes (the only caller passes null).
     */
    public void setBackNavigationIcon(View.OnClickListener listener) {
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void showProgress() {
        // One dialog per activity, made on first use and reused afterwards; touches outside it do
        // not cancel it.
        if (mProgress == null) {
            mProgress = new ProgressDialog(this);
            mProgress.setMessage("加载中...");
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();
    }

    public void dismissProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    public void showToast(String msg) {
        Msgs.shortToast(this, msg);
    }
}
