/*
 * Lists the members invited to collaborate on the dynamic id from the host intent, with each
 * member's status, ten per page. One action serves both pull-to-refresh and load-more. It records
 * the requested page in mPage and calls the appointer. The reply lands in respListData, which
 * reads mPage to decide whether to replace or append. Tapping a member opens that member's
 * personal homepage.
 */
package com.telvivo.recordnote.android.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.fragment.appointer.CoopInvitingMemberAppointer;
import com.telvivo.recordnote.android.model.CoopMerBean;
import com.telvivo.recordnote.android.model.CoopMerListBean;
import com.telvivo.recordnote.android.widget.RefreshRecyclerView;

/**
 * 邀请中的协作成员及其状态
 */
public class CoopInvitingMemberFragment extends BaseFragment {
    /**
     * Labels indexed directly by the status value: 1 待确认, 2 已加入, 3 已拒绝, 4 已过期; index 0 shows
     * nothing.
     */
    private static final String[] STATUS = {"", "待确认", "已加入", "已拒绝", "已过期"};
    private CoopInvitingMemberAppointer appointer = new CoopInvitingMemberAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private BaseAdapter mBaseAdapter;
    private String mDynamicId;
    /**
     * Page of the latest request, shared with respListData so the reply is placed correctly.
     */
    private int mPage;
    /**
     * A reply with a different number of items than this is taken as the last page.
     */
    private int mPageSize = 10;

    public static CoopInvitingMemberFragment newInstance() {
        return new CoopInvitingMemberFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDynamicId = getActivity().getIntent().getStringExtra("key_dynamic_Id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = rootView.findViewById(R.id.rrv_refresh_recycleview);
        RecyclerView mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        RefreshRecyclerView.Action action = new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // Storing the page before the call lets respListData tell page 1, which replaces
                // the list, from later pages, which append to it.
                mPage = page;
                appointer.user_findCoopMerList(mDynamicId, mPage, mPageSize);
            }
        };
        mRefreshRecyclerView.setRefreshAction(action);
        mRefreshRecyclerView.setLoadMoreAction(action);
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<CoopMerBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_coop_invite_member, parent, false),
                        new BaseViewHolder.Callbacks() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                CoopMerBean bean = (CoopMerBean) data;
                                // The invite row layout is reused, and its checkbox is hidden with
                                // GONE because nothing can be selected here.
                                holder.getView(R.id.cb_check).setVisibility(View.GONE);
                                holder.setNetImage(R.id.img_logo, bean.headimg);
                                holder.setText(R.id.tv_name, bean.nickname);
                                holder.setText(R.id.tv_state, STATUS[bean.status]);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                CoopMerBean bean = getData().get(position);
                                // The member's menId is the id passed to the homepage.
                                AppPageDispatch.beginPersonalHomepageActivity(getContext(), bean.menId);
                            }
                        });
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.height_1dp));
            }
        };
    }

    @Override
    public void loadData() {
        // Opening the refresh is the only load step here; the request itself runs in the shared
        // action.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respListData(CoopMerListBean bean) {
        // endPage runs before the checks, so it still runs when the reply or its list is null. In
        // that case neither showNoMore nor showNextMore is called.
        mRefreshRecyclerView.endPage();
        if (bean != null && bean.list != null) {
            if (mPage == 1)
                mBaseAdapter.setData(bean.list);
            else
                mBaseAdapter.addItems(bean.list);
            // Example with mPageSize 10: ten items on page 2 call showNextMore(2), and seven items
            // call showNoMore. A final page of exactly ten leads to one more request, whose empty
            // list then shows no more.
            if (bean.list.size() != mPageSize)
                mRefreshRecyclerView.showNoMore();
            else
                mRefreshRecyclerView.showNextMore(mPage);
        }
    }
}
