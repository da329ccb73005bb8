/*
 * A static page showing the registration agreement from its layout. Nothing is bound in initView
 * and nothing is fetched in loadData, so the page is complete as soon as the layout is inflated.
 */
package com.telvivo.recordnote.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseFragment;

/**
 * 用户协议（文字在 fragment_register_protocol 布局里）
 */
public class RegisterProtocolFragment extends BaseFragment {

    public static RegisterProtocolFragment newInstance() {
        RegisterProtocolFragment fragment = new RegisterProtocolFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_register_protocol, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
    }

    /**
     * Empty: the agreement text does not come from the server.
     */
    @Override
    public void loadData() {
    }
}
