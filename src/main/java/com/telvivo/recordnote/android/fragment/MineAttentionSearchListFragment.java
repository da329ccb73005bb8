/*
 * A search screen for finding other users and following or unfollowing them. Pressing the keyboard
 * action hides the keyboard and starts a list refresh. The refresh action reads the trimmed query
 * and passes it to the appointer. The appointer reports back through respListData with the
 * matching users and through respEditFocus after a follow change. Rows are bound from
 * UserBreafBean: a tap on the focus label toggles following, and a tap anywhere else opens that
 * user's homepage.
 */
package com.telvivo.recordnote.android.fragment;

import android.app.Activity;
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
import com.telvivo.recordnote.android.fragment.appointer.MineAttentionSearchListAppointer;
import com.telvivo.recordnote.android.model.UserBreafBean;
import com.telvivo.recordnote.android.utils.Views;
import com.telvivo.recordnote.android.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索添加关注
 */
public class MineAttentionSearchListFragment extends BaseFragment {
    /**
     * Built with this fragment so it can call the resp methods back once its requests finish.
     */
    private MineAttentionSearchListAppointer appointer = new MineAttentionSearchListAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private BaseAdapter mBaseAdapter;
    private EditText et_search;

    public static MineAttentionSearchListFragment newInstance() {
        return new MineAttentionSearchListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mine_attention_list, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        // The layout is shared with the attention list, so its add-attention entry is hidden on
        // this search screen.
        Views.find(rootView, R.id.tv_add_attention).setVisibility(View.GONE);
        et_search = Views.find(rootView, R.id.et_search);
        et_search.setHint("搜索用户昵称");
        // Any editor action runs the search, whatever its actionId. Returning true consumes the
        // event.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideSoftKeyboard();
                loadData();
                return true;
            }
        });
        mRefreshRecyclerView = Views.find(rootView, R.id.rrv_refresh_recycleview);
        RecyclerView mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // The page number is ignored: each refresh sends only the current query text, and
        // respListData then closes paging after that one result set.
        RefreshRecyclerView.Action action = new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                appointer.user_findOthersList(et_search.getText().toString().trim());
            }
        };
        mRefreshRecyclerView.setRefreshAction(action);
        // The adapter must exist before it is set on the RecyclerView and asked for its item
        // decoration on the next two lines.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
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
                                // Shielding is not offered on search results, so the row's shield
                                // button is hidden.
                                holder.getView(R.id.tv_shield).setVisibility(View.GONE);
                                // isFocus 1 means the user is already followed; any other value
                                // shows the follow label.
                                holder.setText(R.id.tv_focus, bean.isFocus == 1 ? "已关注" : "关注");
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                UserBreafBean bean = getData().get(position);
                                if (view.getId() == R.id.tv_focus) {
                                    // The requested state is the opposite of the current one:
                                    // isFocus 1 sends 2, anything else sends 1. The position is
                                    // passed so respEditFocus can redraw that row.
                                    appointer.user_editFocus(position, bean, bean.userId + "", bean.isFocus == 1 ? 2 : 1);
                                } else {
                                    AppPageDispatch.beginPersonalHomepageActivity(getContext(), bean.userId + "");
                                }
                            }
                        });
                // Registers the focus label so its clicks reach onItemClick with that view. This
                // is what lets the id check tell a follow tap from a row tap.
                holder.setItemChildViewClickListener(R.id.tv_focus);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A 1dp bottom gap under every row, which the decoration added in initView draws
                // as a divider.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.height_1dp));
            }
        };
    }

    @Override
    public void loadData() {
        // Only shows the refresh indicator. The request itself is sent from the refresh action set
        // in initView.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respListData(List<UserBreafBean> list) {
        // A null result is swapped for an empty list, so the adapter always receives a list.
        mBaseAdapter.setData(list == null ? new ArrayList<UserBreafBean>() : list);
        mRefreshRecyclerView.endPage();
        // Search returns everything in one response, so no further page is ever offered.
        mRefreshRecyclerView.showNoMore();
    }

    public void respEditFocus(int position) {
        // Rebinds the row from its bean, so the label shows whatever isFocus holds in the
        // adapter's data. RESULT_OK then lets the opening activity see that a follow changed.
        mBaseAdapter.notifyItemChanged(position);
        getActivity().setResult(Activity.RESULT_OK);
    }
}
