/*
 * Shows the about page. The layout is inflated here and passed to BaseFragment's onCreateView in
 * place of the container. initView looks up the two text views, and loadData fills the version
 * text from DeviceUtil.
 */
package com.telvivo.recordnote.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.utils.DeviceUtil;
import com.telvivo.recordnote.android.utils.Views;

/**
 * 关于我们
 */
public class AboutUsFragment extends BaseFragment {


    private TextView tv_info;
    private TextView tv_version;

    public static AboutUsFragment newInstance() {
        AboutUsFragment fragment = new AboutUsFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The last argument is false, so the layout is not attached to the container at this
        // point.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_about_us, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        tv_info = Views.find(rootView, R.id.tv_info);
        tv_version = Views.find(rootView, R.id.tv_version);

    }

    @Override
    public void loadData() {
        tv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // This depends on initView having set tv_version first. If that has not happened, the call
        // throws NullPointerException.
        tv_version.setText(DeviceUtil.getAppVersion(getContext()));
    }


}
