/*
 * First step of the print-article order flow. Its only interaction is a tap on tv_order, which
 * opens the second-step activity. The fragment fetches no data and holds no state besides that
 * view reference.
 */
package com.telvivo.recordnote.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.utils.Views;

public class PrintArticleOrderOneFragment extends BaseFragment {


    public static PrintArticleOrderOneFragment newInstance() {
        PrintArticleOrderOneFragment fragment = new PrintArticleOrderOneFragment();
        return fragment;
    }

    private TextView tv_order;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_print_article_order_one, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        tv_order = Views.find(rootView, R.id.tv_order);
        tv_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new activity rather than swapping fragments, so back navigation returns
                // to this step.
                AppPageDispatch.beginPrintArticleOrderTwoActivity(getContext());
            }
        });
    }

    /**
     * Left empty because the screen shows only its static layout.
     */
    @Override
    public void loadData() {

    }
}
