/*
 * Shows the users the current account follows, filtered by a search string. Each row can be
 * unfollowed, shielded or unshielded, or opened. The refresh action asks the appointer for the
 * list using the last submitted search, and respListData replaces the whole list. Row actions send
 * a request with the row's position; respEditUserShield and respEditFocus then update just that
 * row instead of reloading. A search page for adding follows opens for a result, and a RESULT_OK
 * from it reloads the list.
 */
package com.telvivo.recordnote.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.fragment.appointer.MineAttentionListAppointer;
import com.telvivo.recordnote.android.model.UserBreafBean;
import com.telvivo.recordnote.android.utils.Views;
import com.telvivo.recordnote.android.widget.RefreshRecyclerView;

import java.util.List;

/**
 * 我的关注
 */
public class MineAttentionListFragment extends BaseFragment {
    private static final int REQUEST_CODE_SEARCH = 100;
    private MineAttentionListAppointer appointer = new MineAttentionListAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private BaseAdapter mBaseAdapter;
    private EditText et_search;
    /**
     * The last submitted query. It starts empty and changes only when the keyboard action fires,
     * so a pull-to-refresh reuses it even if the box text has since changed.
     */
    private String search = "";

    public static MineAttentionListFragment newInstance() {
        return new MineAttentionListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mine_attention_list, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = Views.find(rootView, R.id.rrv_refresh_recycleview);
        RecyclerView mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        RefreshRecyclerView.Action action = new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // page is not used; respListData ends paging after a single reply.
                appointer.user_findMyFocusList(search);
            }
        };
        mRefreshRecyclerView.setRefreshAction(action);
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        et_search = Views.find(rootView, R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The query is stored before loadData so the refresh action sees the new text.
                search = et_search.getText().toString().trim();
                hideSoftKeyboard();
                loadData();
                return true;
            }
        });
        Views.find(rootView, R.id.tv_add_attention).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginMineAttentionSearchListActivity(MineAttentionListFragment.this, REQUEST_CODE_SEARCH);
            }
        });
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<UserBreafBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_mine_attention, parent, false),
                        new BaseViewHolder.Callbacks() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                UserBreafBean bean = (UserBreafBean) data;
                                holder.setNetImage(R.id.img_logo, bean.headimg);
                                holder.setText(R.id.tv_name, bean.nickname);
                                // isShield 1 means the user is shielded, so the button offers to
                                // lift the shield; any other value offers to shield.
                                holder.setText(R.id.tv_shield, bean.isShield == 1 ? "取消屏蔽" : "屏蔽");
                                holder.setText(R.id.tv_focus, "取消关注");
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                UserBreafBean bean = getData().get(position);
                                if (view.getId() == R.id.tv_focus) {
                                    // Unfollow sends "2" with the user id as a string; on reply
                                    // the row is removed.
                                    appointer.user_editFocus(position, bean.userId + "", "2");
                                } else if (view.getId() == R.id.tv_shield) {
                                    // Sends "2" to lift the shield when isShield is 1, otherwise
                                    // "1" to shield. The local flag flips only in
                                    // respEditUserShield.
                                    appointer.user_editUserShield(position, bean.userId + "", bean.isShield == 1 ? "2" : "1");
                                } else {
                                    // A tap on any view other than the two buttons opens the
                                    // user's homepage.
                                    AppPageDispatch.beginPersonalHomepageActivity(getContext(), bean.userId + "");
                                }
                            }
                        });
                // The ids registered here are the two that onItemClick matches by view.getId().
                holder.setItemChildViewClickListener(R.id.tv_shield, R.id.tv_focus);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.height_1dp));
            }
        };
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the search page reloads, and the current search filter is kept.
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == Activity.RESULT_OK) {
            loadData();
        }
    }

    public void respListData(List<UserBreafBean> list) {
        // The whole list is replaced, and showNoMore follows because this screen has no second
        // page.
        mBaseAdapter.setData(list);
        mRefreshRecyclerView.endPage();
        mRefreshRecyclerView.showNoMore();
    }

    public void respEditUserShield(int position) {
        UserBreafBean bean = (UserBreafBean) mBaseAdapter.getData().get(position);
        // Flips between 1 and 2 to match the request just made. For example, 1 becomes 2, the
        // button reads 屏蔽 again and the toast says 已取消屏蔽.
        bean.isShield = bean.isShield == 1 ? 2 : 1;
        // Only this row is rebound, with no reload.
        mBaseAdapter.notifyItemChanged(position);
        showToast(bean.isShield == 1 ? "已屏蔽" : "已取消屏蔽");
    }

    public void respEditFocus(int position) {
        // Removes the row at the position captured at tap time, rather than reloading the list.
        mBaseAdapter.removeData(position);
        showToast("已取消关注");
    }
}
