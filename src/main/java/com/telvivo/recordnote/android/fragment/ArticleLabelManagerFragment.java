/*
 * Shows the labels returned by the appointer as toggle boxes in a flow layout and submits the
 * checked label ids through the appointer. onCreate reads an optional user bean from the activity
 * intent and the labels of the stored account. loadData asks for the label list, and respLabelList
 * builds the boxes, preselecting the stored labels. The submit button turns the checked boxes into
 * a comma-joined id string via getLabels. The edit request carries either the intent's bean with
 * its labels replaced or the bare id string, and respEditUserSuccess ends the screen.
 */
package com.telvivo.recordnote.android.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.event.DispatchEventBusUtils;
import com.telvivo.recordnote.android.fragment.appointer.ArticleLabelManagerAppointer;
import com.telvivo.recordnote.android.model.LabelBean;
import com.telvivo.recordnote.android.model.UserInfoBean;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.DeviceUtil;
import com.telvivo.recordnote.android.utils.Views;
import com.telvivo.recordnote.android.widget.FlowLayout;

import java.io.Serializable;
import java.util.List;

public class ArticleLabelManagerFragment extends BaseFragment {
    private ArticleLabelManagerAppointer appointer = new ArticleLabelManagerAppointer(this);

    public static ArticleLabelManagerFragment newInstance() {
        ArticleLabelManagerFragment fragment = new ArticleLabelManagerFragment();
        return fragment;
    }

    /**
     * User bean passed in the activity intent; when it is set, submitting edits this bean and a
     * successful edit completes a login with its token.
     */
    private UserInfoBean mUserInfoBean;
    /**
     * Comma-joined label ids from the stored account's user info, used only to preselect boxes;
     * stays null when that info is missing or its labels are empty.
     */
    private String tokenLabels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable extra = getActivity().getIntent().getSerializableExtra("key_model_serializable_extra");
        if (extra != null) {
            mUserInfoBean = (UserInfoBean) extra;
        }
        UserInfoBean bean = AccountUtil.getInstance().getUserInfo();
        if (bean != null && !TextUtils.isEmpty(bean.labels)) {
            tokenLabels = bean.labels;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_article_label_manager, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    private FlowLayout fl_lable;

    @Override
    protected void initView(View rootView) {
        fl_lable = rootView.findViewById(R.id.fl_lable);
        Views.find(rootView, R.id.btn_submit_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until a label list has arrived and is non-empty.
                if (mLabelBeans == null || mLabelBeans.size() == 0) {
                    return;
                }
                // getLabels shows its own toast and returns null for an invalid choice, and then
                // no request is made.
                if (mUserInfoBean != null) {
                    if (getLabels() != null) {
                        mUserInfoBean.labels = getLabels();
                        appointer.user_editUserInfo(mUserInfoBean);
                    }
                } else {
                    if (getLabels() != null) {
                        appointer.user_editUserInfo(getLabels());
                    }
                }

            }
        });
    }

    @Override
    public void loadData() {
        appointer.app_findLabelList();
    }

    /**
     * Last list delivered to respLabelList; here it is only checked for having been loaded.
     */
    private List<LabelBean> mLabelBeans;

    /**
     * Callback for the label list request: keeps the list and rebuilds every box from it.
     */
    public void respLabelList(List<LabelBean> list) {
        mLabelBeans = list;
        setViewLableBean(list);
    }

    public void respEditUserSuccess() {
        // Only the intent-bean flow completes a login: a close-edit message, the bean's token
        // stored, a login message, the navigation screen and a toast. Both flows then finish the
        // activity.
        if (mUserInfoBean != null) {
            DispatchEventBusUtils.sendMsg_close_personalEditFragment();
            AccountUtil.getInstance().setToken(mUserInfoBean.token);
            DispatchEventBusUtils.sendMsg_login();
            AppPageDispatch.beginNavigationActivity(getContext());
            showToast("登录成功");
        }
        getActivity().finish();
    }

    /**
     * Joins the labelId of each checked box in child order, relying on every child being a
     * CheckBox tagged with its LabelBean, as setViewLableBean builds them. More than five checked,
     * or none checked, shows a toast and returns null. Example: boxes for ids 3, 7 and 9 with 3
     * and 9 checked build "3,9,", and the trailing comma is removed to return "3,9".
     */
    public String getLabels() {
        String s = null;
        StringBuffer sb = new StringBuffer();
        int labelCount = 0;
        for (int i = 0; i < fl_lable.getChildCount(); i++) {
            CheckBox ckb = (CheckBox) fl_lable.getChildAt(i);
            if (ckb.isChecked()) {
                LabelBean bean = (LabelBean) ckb.getTag();
                sb.append(bean.labelId + ",");
                labelCount++;
            }
        }
        if (labelCount > 5) {
            showToast("最多只能选择5个标签!");
        } else if (sb.length() == 0) {
            showToast("至少需要选择1个标签!");
        } else {
            s = sb.deleteCharAt(sb.length() - 1).toString();
        }
        return s;
    }

    /**
     * Clears and rebuilds the boxes, one per label in list order. All boxes share a single
     * LayoutParams whose margins are 8, 8 and 10 passed through DeviceUtil.dp2px.
     */
    public void setViewLableBean(List<LabelBean> labels) {
        fl_lable.removeAllViews();
        FlowLayout.LayoutParams btpParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        btpParams.leftMargin = DeviceUtil.dp2px(getContext(), 8);
        btpParams.rightMargin = DeviceUtil.dp2px(getContext(), 8);
        btpParams.topMargin = DeviceUtil.dp2px(getContext(), 10);

        ColorStateList csl = getContext().getResources().getColorStateList(R.color.text_label_orange);
        fl_lable.setGravity(Gravity.LEFT);
        for (int i = 0; i < labels.size(); i++) {
            CheckBox textview = new CheckBox(getContext());
            textview.setText(labels.get(i).content);
            textview.setTag(labels.get(i));
            // Removes the default check-mark drawable, so the checked state can show only through
            // the ColorStateList text color and the background resource.
            textview.setButtonDrawable(0);

            textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            textview.setTextColor(csl);
            textview.setGravity(Gravity.CENTER);
            textview.setBackgroundResource(R.drawable.selector_bg_label_chk);
            textview.setLayoutParams(btpParams);
            textview.setPadding(DeviceUtil.dp2px(getContext(), 12),
                    DeviceUtil.dp2px(getContext(), 5),
                    DeviceUtil.dp2px(getContext(), 12),
                    DeviceUtil.dp2px(getContext(), 5));
            // A box is preselected when its id is one of the comma-joined ids of the stored labels.
            if (!TextUtils.isEmpty(tokenLabels) && ("," + tokenLabels + ",").contains("," + labels.get(i).labelId + ",")) {
                // Padding both sides with commas makes the match whole-id: with stored "11,12", id
                // 1 looks for ",1," in ",11,12," and the box stays unchecked.
                textview.setChecked(true);
            }
            fl_lable.addView(textview);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_test, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This item sends the same close and login messages and the same toast as a successful
        // submit, but stores no token and opens no navigation screen.
        if (item.getItemId() == R.id.action_test) {
            DispatchEventBusUtils.sendMsg_close_personalEditFragment();
            DispatchEventBusUtils.sendMsg_login();
            showToast("登录成功");
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
