/*
 * Screen that hosts a new OrderDetailFragment. Its toolbar title hook also turns on the back
 * navigation icon and returns a fixed title.
 */
package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.OrderDetailFragment;

public class OrderDetailActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return OrderDetailFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "订单详情";
    }
}
