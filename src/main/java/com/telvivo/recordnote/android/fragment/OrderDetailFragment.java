/*
 * Inflates the order detail layout and keeps a reference to its tv_info text view. loadData does
 * nothing, so the view keeps whatever the layout defines.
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
import com.telvivo.recordnote.android.utils.Views;

public class OrderDetailFragment extends BaseFragment {

    private TextView tv_info;

    public static OrderDetailFragment newInstance() {
        OrderDetailFragment fragment = new OrderDetailFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_order_detail, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        // tv_info is looked up here, once the view is inflated, and is not written anywhere in
        // this class.
        tv_info = Views.find(rootView, R.id.tv_info);
    }

    @Override
    public void loadData() {
    }
}
