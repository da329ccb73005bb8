/*
 * Lets the user change the labels of one dynamic item passed in the activity intent, and hands the
 * new selection back to the calling activity. After loadData requests the label list,
 * respLabelList rebuilds a flow layout of toggle boxes, checking those whose ids appear in the
 * item's stored labels. The finish menu item validates the checked ids with getLabels, keeps them
 * in mSelectLables and sends them with the item's id through the appointer. respEditDynamicLabels
 * then returns the kept ids as the activity result.
 */
package com.telvivo.recordnote.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.fragment.appointer.ArticleLabelModifyAppointer;
import com.telvivo.recordnote.android.model.DynamicDetailBean;
import com.telvivo.recordnote.android.model.LabelBean;
import com.telvivo.recordnote.android.utils.DeviceUtil;
import com.telvivo.recordnote.android.widget.FlowLayout;

import java.io.Serializable;
import java.util.List;

public class ArticleLabelModifyFragment extends BaseFragment {
    private ArticleLabelModifyAppointer appointer = new ArticleLabelModifyAppointer(this);

    public static ArticleLabelModifyFragment newInstance() {
        ArticleLabelModifyFragment fragment = new ArticleLabelModifyFragment();
        return fragment;
    }

    /**
     * Item from the "key_comment_data" extra; it stays null when the extra is missing or holds
     * another type.
     */
    private DynamicDetailBean mDynamicDetailBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the options menu, with its finish item, to be created for this fragment.
        setHasOptionsMenu(true);
        Serializable extra = getActivity().getIntent().getSerializableExtra("key_comment_data");
        if (extra != null && extra instanceof DynamicDetailBean) {
            mDynamicDetailBean = (DynamicDetailBean) extra;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_article_label_modify, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    private FlowLayout fl_lable;

    @Override
    protected void initView(View rootView) {
        fl_lable = rootView.findViewById(R.id.fl_lable);

    }

    @Override
    public void loadData() {
        appointer.app_findLabelList();
    }

    private List<LabelBean> mLabelBeans;

    /**
     * Label list callback: keeps the last list and rebuilds every box from it.
     */
    public void respLabelList(List<LabelBean> list) {
        mLabelBeans = list;
        setViewLableBean(list);
    }

    /**
     * Checked boxes give their labelId in child order, so checked ids 4 and 8 return "4,8". More
     * than five checked, or none checked, shows a toast and returns null.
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
            showToast("最多只能选择5个标签");
        } else if (sb.length() == 0) {
            showToast("请选择标签");
        } else {
            s = sb.deleteCharAt(sb.length() - 1).toString();
        }
        return s;
    }

    public void setViewLableBean(List<LabelBean> labels) {
        // The item's stored labels as comma-joined ids. Wrapping them in commas below matches
        // whole ids, so stored "21,30" checks id 21 but not id 2 or 3.
        String strLabels = mDynamicDetailBean.labels;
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
            // Hides the default check mark, leaving the ColorStateList text color and the
            // background to show the checked state.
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
            if (("," + strLabels + ",").contains("," + labels.get(i).labelId + ",")) {
                textview.setChecked(true);
            } else {
                textview.setChecked(false);
            }
            fl_lable.addView(textview);
        }
    }


    /**
     * Selection sent with the last edit request; respEditDynamicLabels returns it to the caller
     * under "key_id".
     */
    private String mSelectLables;

    /**
     * Edit request callback: sets RESULT_OK with the kept ids and closes the screen.
     */
    public void respEditDynamicLabels() {
        Intent intent = new Intent();
        intent.putExtra("key_id", mSelectLables);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_complete, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_finish) {
            // An invalid selection gets a toast from getLabels and sends nothing; dynamicId is
            // turned into a string for the request.
            if (getLabels() != null) {
                mSelectLables = getLabels();
                appointer.user_editDynamicLabels(mDynamicDetailBean.dynamicId + "", mSelectLables);
            }
        }
        return super.onOptionsItemSelected(item);
    }


}
