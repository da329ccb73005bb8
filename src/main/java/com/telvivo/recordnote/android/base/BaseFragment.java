/*
 * Base for the app's fragments: it wraps the subclass content in base_fragment, whose no-data view
 * sits above it, then calls initView and loadData before returning the root. Progress uses the
 * hosting BaseActivity's dialog, so each fragment must live in a BaseActivity. It also offers
 * toasts on the application context, a login snackbar and keyboard helpers.
 */
package com.telvivo.recordnote.android.base;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.MyApplication;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.utils.Msgs;

/**
 * Subclasses inflate their layout and pass it as the 2nd argument of onCreateView; it is shown
 * under the no-data state of base_fragment, then initView(it) and loadData() run.
 */
public abstract class BaseFragment extends Fragment {
    private View mRoot;
    private View mNoData;

    protected abstract void initView(View rootView);

    public abstract void loadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup contentView, Bundle savedInstanceState) {
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.base_fragment, null);
        // Index 0 puts the content beneath base_fragment's own children, so base_no_data draws
        // over it when visible.
        root.addView(contentView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRoot = root;
        mNoData = root.findViewById(R.id.base_no_data);
        initView(contentView);
        // Called from onCreateView, so data loads again each time the view is recreated.
        loadData();
        return root;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void showToast(String msg) {
        // The application context keeps the toast working after the fragment is detached.
        Msgs.shortToast(MyApplication.getInstance(), msg);
    }

    public void showProgress() {
        // A new load hides any earlier no-data state; this needs mNoData, so it is only valid
        // after onCreateView.
        mNoData.setVisibility(View.GONE);
        // Skipped while the fragment has no activity, since the dialog belongs to the activity.
        if (getActivity() != null) {
            getBaseActivity().showProgress();
        }
    }

    public void dismissProgress() {
        if (getActivity() != null) {
            getBaseActivity().dismissProgress();
        }
    }

    /**
     * Lists show their own refresh indicator and single loads the progress dialog, so no page
     * loading view is left to hide.
     */
    public void inVisibleLoading() {
    }

    public void visibleNoData() {
        mNoData.setVisibility(View.VISIBLE);
    }

    public void showUnLoginSnackbar() {
        Snackbar.make(mRoot, "请先登录", Snackbar.LENGTH_LONG)
                .setAction("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppPageDispatch.beginLogin(v.getContext());
                    }
                })
                .show();
    }

    public void showSoftKeyboard(EditText editText) {
        editText.requestFocus();
        ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Uses the window token of this fragment's root, so it closes the keyboard whichever view in
     * the window has focus.
     */
    public void hideSoftKeyboard() {
        ((InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mRoot.getWindowToken(), 0);
    }
}
