/*
 * Event that carries a type string fixed at construction and an optional object payload set
 * afterwards.
 */
package com.telvivo.recordnote.android.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.fragment.appointer.CoopInviteMemberListAppointer;
import com.telvivo.recordnote.android.model.UserBreafBean;
import com.telvivo.recordnote.android.model.UserBreafSortBean;
import com.telvivo.recordnote.android.utils.Views;
import com.telvivo.recordnote.android.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请协作成员：空搜索显示我关注的人，否则搜索其他用户；选中的人跨搜索保留
 */
public class CoopInviteMemberListFragment extends BaseFragment {
    private CoopInviteMemberListAppointer appointer = new CoopInviteMemberListAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private BaseAdapter mBaseAdapter;
    private EditText et_search;
    /**
     * Read from the host intent in onCreate, which Android runs before onCreateView, so the
     * refresh action and the invite button both see it.
     */
    private String mDynamicId;
    /**
     * Insertion order is kept, so the invite list follows the order in which users were ticked.
     * Entries whose users are absent from the current result stay ticked.
     */
    private Map<Integer, UserBreafSortBean> mChecked = new LinkedHashMap<>();

    public static CoopInviteMemberListFragment newInstance() {
        return new CoopInviteMemberListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDynamicId = getActivity().getIntent().getStringExtra("key_dynamic_Id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_coop_invite_member_list, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        et_search = Views.find(rootView, R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideSoftKeyboard();
                mRefreshRecyclerView.showSwipeRefresh();
                return true;
            }
        });
        mRefreshRecyclerView = Views.find(rootView, R.id.rrv_refresh_recycleview);
        RecyclerView mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        RefreshRecyclerView.Action action = new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // The query is read at request time and trimmed, so a box holding only spaces
                // counts as empty. The page argument is not used, because only a refresh action is
                // set and respListData always shows no more.
                String search = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(search)) {
                    appointer.user_findMyFocusList(mDynamicId);
                } else {
                    appointer.user_findOthersList(search);
                }
            }
        };
        mRefreshRecyclerView.setRefreshAction(action);
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        Views.find(rootView, R.id.btn_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new ArrayList of the ticked values is passed, so later ticks do not change the
                // list the dialog got; with nothing ticked the list is empty.
                appointer.showInviteAlertDialog(mDynamicId, new ArrayList<>(mChecked.values()));
            }
        });
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<UserBreafBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_coop_invite_member, parent, false),
                        new BaseViewHolder.Callbacks() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                UserBreafBean bean = (UserBreafBean) data;
                                holder.setNetImage(R.id.img_logo, bean.headimg);
                                holder.setText(R.id.tv_name, bean.nickname);
                                // isCoop == 1 marks a user who is already invited: the label reads
                                // 已邀请 and the checkbox turns INVISIBLE, which still keeps its
                                // layout space.
                                holder.setText(R.id.tv_state, bean.isCoop == 1 ? "已邀请" : "");
                                CheckBox cb_check = holder.getView(R.id.cb_check);
                                cb_check.setVisibility(bean.isCoop == 1 ? View.INVISIBLE : View.VISIBLE);
                                // The tick is recomputed from mChecked on every bind because
                                // holders are reused for other rows.
                                cb_check.setChecked(mChecked.containsKey(bean.userId));
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                UserBreafBean bean = getData().get(position);
                                // Users who are already invited cannot be toggled.
                                if (bean.isCoop == 1) {
                                    return;
                                }
                                // Toggles the tick. remove returns the old entry when the user was
                                // ticked, which unticks them; a null return means they were not,
                                // so a UserBreafSortBean built from the row is added. Example:
                                // userId 42 absent, so the first tap puts it and a second tap
                                // removes it.
                                if (mChecked.remove(bean.userId) == null) {
                                    mChecked.put(bean.userId, new UserBreafSortBean(bean));
                                }
                                // Rebinding this row redraws the checkbox from mChecked.
                                notifyItemChanged(position);
                            }
                        });
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each row gets a bottom gap of the height_1dp dimension, which serves as a
                // divider.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.height_1dp));
            }
        };
    }

    @Override
    public void loadData() {
        // Clearing first makes a full load start with nothing ticked; keyboard searches skip this
        // step.
        mChecked.clear();
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respListData(List<UserBreafBean> list) {
        // The list is replaced and paging ends in one go, since this screen never asks for a
        // further page.
        mBaseAdapter.setData(list);
        mRefreshRecyclerView.endPage();
        mRefreshRecyclerView.showNoMore();
    }
}
