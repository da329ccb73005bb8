/*
 * Validates one trimmed text, then sends it through the appointer as one of two requests, chosen
 * by the host intent. Each reply method finishes the host activity.
 */
package com.telvivo.recordnote.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.fragment.appointer.FeedbackAppointer;
import com.telvivo.recordnote.android.utils.Views;

/**
 * 意见反馈, or a report of the item given by "key_type" (int) and "key_id" when
 * "key_boolean_report" is set.
 */
public class FeedbackFragment extends BaseFragment {

    private FeedbackAppointer appointer = new FeedbackAppointer(this);

    private EditText et_content;
    private boolean isReport;
    private int mType;
    private String mId;

    public static FeedbackFragment newInstance() {
        FeedbackFragment fragment = new FeedbackFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_feedback, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        // The extras are read before the listener is set, so the hint and the submit branch use
        // the same mode. A missing type defaults to 0, and a missing id gives null.
        isReport = getActivity().getIntent().getBooleanExtra("key_boolean_report", false);
        mType = getActivity().getIntent().getIntExtra("key_type", 0);
        mId = getActivity().getIntent().getStringExtra("key_id");
        et_content = Views.find(rootView, R.id.et_content);
        et_content.setHint(isReport ? "请输入举报原因" : "请输入您的意见或建议");
        Views.find(rootView, R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString().trim();
                // The text is trimmed, so input of only spaces is rejected with a toast and
                // nothing is sent.
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入内容");
                } else if (isReport) {
                    // The int type is sent as a decimal string; for example 3 becomes "3".
                    appointer.user_report(content, String.valueOf(mType), mId);
                } else {
                    appointer.user_feedback(content);
                }
            }
        });
    }

    @Override
    public void loadData() {
    }

    /**
     * Finishing the activity closes the page once the report reply arrives.
     */
    public void respReport() {
        getActivity().finish();
    }

    /**
     * Finishing the activity closes the page once the feedback reply arrives.
     */
    public void respFeedback() {
        getActivity().finish();
    }
}
