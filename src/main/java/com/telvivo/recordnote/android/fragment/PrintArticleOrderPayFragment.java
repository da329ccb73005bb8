/*
 * Payment step of the print-article order flow. The submit button hides the payment panel and
 * shows the success panel in the same view. No request is made and no data is loaded, so the
 * switch happens on every tap.
 */
package com.telvivo.recordnote.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.utils.Views;

public class PrintArticleOrderPayFragment extends BaseFragment {


    public static PrintArticleOrderPayFragment newInstance() {
        PrintArticleOrderPayFragment fragment = new PrintArticleOrderPayFragment();
        return fragment;
    }

    private Button btn_submit;
    private LinearLayout ll_pay;
    private LinearLayout ll_pay_success;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_print_article_order_pay, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        btn_submit = Views.find(rootView, R.id.btn_submit);
        // The listener can refer to ll_pay and ll_pay_success before they are looked up below,
        // because it runs only on a click after initView has finished.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_pay.setVisibility(View.GONE);
                ll_pay_success.setVisibility(View.VISIBLE);

            }
        });
        ll_pay = Views.find(rootView, R.id.ll_pay);
        ll_pay_success = Views.find(rootView, R.id.ll_pay_success);
        // Starts with the success panel hidden, whatever the layout declares, so only the payment
        // panel is visible at first.
        ll_pay_success.setVisibility(View.GONE);
    }

    @Override
    public void loadData() {

    }
}
