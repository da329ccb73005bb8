/*
 * Shows a paged, pull-to-refresh list of collaboration entries with member avatars and an update
 * badge, and opens a detail page when a row is tapped. initView wires the refresh and load-more
 * actions to the appointer. Each action stores the requested page in mPage before asking for
 * mPageSize rows. respListData then uses mPage to decide whether to replace or append rows and
 * whether another page may follow. loadData and the EventBus handlers never call the appointer
 * directly; they go through showSwipeRefresh or loadData, and the EventBus subscription lasts from
 * onCreate to onDestroy.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.event.EventLoginStatusMessage;
import com.telvivo.recordnote.android.event.EventNaviAssetClubDetailFragment;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.NaviAssetClubAppointer;
import com.telvivo.recordnote.android.model.CoopDynamicBean;
import com.telvivo.recordnote.android.model.CoopDynamicListBean;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.utils.DateUtil;
import com.telvivo.recordnote.android.utils.ImageDisplayUtil;
import com.telvivo.recordnote.android.utils.Views;
import com.telvivo.recordnote.android.widget.RefreshRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 资产 - 协作组
 */
public class NaviAssetClubFragment extends BaseFragment {

    private RefreshRecyclerView mRefreshRecyclerView;
    private RelativeLayout rl_coop_list;
    private RelativeLayout rl_empty_info;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;

    /**
     * Created in the constructor with a reference to this fragment, so it exists before any view
     * does. The refresh and load-more actions are its only callers here.
     */
    private NaviAssetClubAppointer appointer;
    /**
     * Page number of the most recent request, written by both actions just before calling the
     * appointer. respListData reads it to tell a first page (1) from a later one, so each response
     * is read against the latest request.
     */
    private int mPage;
    /**
     * Rows requested per page. A response with exactly this many rows is taken to mean another
     * page may follow.
     */
    private int mPageSize = 10;

    public static NaviAssetClubFragment newInstance() {
        NaviAssetClubFragment fragment = new NaviAssetClubFragment();
        return fragment;
    }

    public NaviAssetClubFragment() {
        this.appointer = new NaviAssetClubAppointer(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy rather than following the view, so the handlers below
        // can run for as long as the fragment itself is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_navi_asset_club, container, false);
        // The inflated layout is passed to the base class in place of the container, and the base
        // class's return value becomes the fragment's view.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        Views.find(rootView, R.id.tv_coop_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        rl_coop_list = rootView.findViewById(R.id.rl_coop_list);
        rl_empty_info = rootView.findViewById(R.id.rl_empty_info);
        mRefreshRecyclerView = rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setClipToPadding(false);
        // Both actions do the same thing: remember the page the widget passes in and request that
        // page. The two paths differ only in the page number.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_findCoopDynamicList(mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_findCoopDynamicList(mPage, mPageSize);
            }
        });
        // The adapter must exist before it is attached and before its item decoration is read on
        // the next lines.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public int getItemViewType(int position) {
                // Returning the position gives every row its own view type, so RecyclerView does
                // not reuse a holder made for one position at another.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(NaviAssetClubFragment.this.getActivity())
                        .inflate(R.layout.item_asset_club_list, viewGroup, false), new BaseViewHolder.Callbacks() {
                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // Items are cast straight to CoopDynamicBean, so every entry in the
                        // adapter data is expected to be one. The id is turned into a string for
                        // the detail page.
                        CoopDynamicBean bean = (CoopDynamicBean) getData().get(position);
                        AppPageDispatch.beginNaviAssetClubDetailActivity(NaviAssetClubFragment.this.getContext(), bean.dynamicId + "");
                        // 设置已查看
                        bean.isUpdate = 2;
                        // Rebinding this one row reruns bind, which shows tv_has_update only for
                        // isUpdate == 1, so the badge disappears without reloading the list.
                        mBaseAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        // Rows that are not CoopDynamicBean are left exactly as inflated.
                        if (data instanceof CoopDynamicBean) {
                            CoopDynamicBean bean = (CoopDynamicBean) data;
                            holder.setNetImage(R.id.img_head, bean.headimg);
                            holder.setText(R.id.tv_name, bean.nickname);
                            holder.setText(R.id.tv_msg_content, bean.title);
                            holder.setText(R.id.tv_member, bean.memMun + "名成员已参与");
                            holder.setText(R.id.tv_time, "创建于  " + DateUtil.getSimpleTime(bean.createTime));
                            TextView tv_has_update = holder.getView(R.id.tv_has_update);
                            // Only the value 1 shows the update badge; any other value, including
                            // the 2 set on click, hides it.
                            if (bean.isUpdate == 1) {
                                tv_has_update.setVisibility(View.VISIBLE);
                            } else {
                                tv_has_update.setVisibility(View.GONE);
                            }
                            // All five avatar views are hidden first, then shown again for up to
                            // four members. With no members they all stay hidden.
                            ImageView ivOne = holder.getView(R.id.cimg_one);
                            ivOne.setVisibility(View.GONE);
                            ImageView ivTwo = holder.getView(R.id.cimg_two);
                            ivTwo.setVisibility(View.GONE);
                            ImageView ivThree = holder.getView(R.id.cimg_three);
                            ivThree.setVisibility(View.GONE);
                            ImageView ivFour = holder.getView(R.id.cimg_four);
                            ivFour.setVisibility(View.GONE);
                            ImageView ivMore = holder.getView(R.id.cimg_more);
                            ivMore.setVisibility(View.GONE);
                            // A null member list is handled the same way as an empty one.
                            if (bean.memList == null || bean.memList.size() == 0) {
                                return;
                            }
                            int size = bean.memList.size();
                            if (size == 1) {
                                ivOne.setVisibility(View.VISIBLE);
                                ImageDisplayUtil.displayImage(bean.memList.get(0).heading, ivOne);
                            } else if (size == 2) {
                                ivOne.setVisibility(View.VISIBLE);
                                ImageDisplayUtil.displayImage(bean.memList.get(0).heading, ivOne);
                                ivTwo.setVisibility(View.VISIBLE);
                                ImageDisplayUtil.displayImage(bean.memList.get(1).heading, ivTwo);
                            } else if (size == 3) {
                                ivOne.setVisibility(View.VISIBLE);
                                ImageDisplayUtil.displayImage(bean.memList.get(0).heading, ivOne);
                                ivTwo.setVisibility(View.VISIBLE);
                                ImageDisplayUtil.displayImage(bean.memList.get(1).heading, ivTwo);
                                ivThree.setVisibility(View.VISIBLE);
                                ImageDisplayUtil.displayImage(bean.memList.get(2).heading, ivThree);
                            } else if (size >= 4) {
                                if (size > 4) {
                                    ivMore.setVisibility(View.VISIBLE);
                                }
                                ivOne.setVisibility(View.VISIBLE);
                                ImageDisplayUtil.displayImage(bean.memList.get(0).heading, ivOne);
                                ivTwo.setVisibility(View.VISIBLE);
                                ImageDisplayUtil.displayImage(bean.memList.get(1).heading, ivTwo);
                                ivThree.setVisibility(View.VISIBLE);
                                ImageDisplayUtil.displayImage(bean.memList.get(2).heading, ivThree);
                                ivFour.setVisibility(View.VISIBLE);
                                ImageDisplayUtil.displayImage(bean.memList.get(3).heading, ivFour);

                            }
                        }
                    }
                });
                viewHolder.setItemChildViewClickListener(R.id.img_logo);
                return viewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each row gets a bottom gap of the height_1dp dimension and no other inset, which
                // leaves a thin line between rows.
                outRect.set(0, 0, 0, NaviAssetClubFragment.this.getResources().getDimensionPixelSize(R.dimen.height_1dp));
            }
        };

    }

    @Override
    public void loadData() {
        // No request is made here. The appointer is only called from the refresh and load-more
        // actions registered in initView.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respListData(CoopDynamicListBean listData) {
        // endPage runs first, whatever the response, including null.
        mRefreshRecyclerView.endPage();
        // Page 1 replaces the adapter contents and sets the empty view from listData.list. Later
        // pages append rows and leave the empty view as it is.
        if (listData != null && listData.list != null) {
            if (mPage == 1) {
                if (listData.list.size() == 0) {
                    rl_empty_info.setVisibility(View.VISIBLE);
                } else {
                    rl_empty_info.setVisibility(View.GONE);
                }
                // The empty check and the page-size check use listData.list, while the rows put
                // into the adapter come from getAllList().
                mBaseAdapter.setData(listData.getAllList());
            } else {
                mBaseAdapter.addItems(listData.getAllList());
            }
            // A short page ends paging. With mPageSize 10, a page of 7 rows calls showNoMore,
            // while exactly 10 calls showNextMore with the current page. A page of 0 rows also
            // counts as short.
            if (listData.list.size() != mPageSize) {
                mRefreshRecyclerView.showNoMore();
            } else {
                mRefreshRecyclerView.showNextMore(mPage);
            }
        } else {
            // A missing response or list on page 1 shows the empty view but keeps any rows already
            // in the adapter. On later pages only endPage has run.
            if (mPage == 1) {
                rl_empty_info.setVisibility(View.VISIBLE);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventLoginStatusMessage event) {
        if (event.getType().equals("login")) {
            mRefreshRecyclerView.showSwipeRefresh();
        } else if (event.getType().equals("logout")) {
            rl_empty_info.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage event) {
        if (event.getType().equals("UmengMessageHandler")) {
            // The push payload is cast to PushMessageBean, and only type 2 triggers a reload
            // through loadData.
            PushMessageBean bean = (PushMessageBean) event.getObject();
            if (bean.type == 2) {
                loadData();
            }
        } else if (event.getType().equals("UmengNotificationClickHandler")) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventNaviAssetClubDetailFragment event) {
        // Reloads only when the event type is exactly edtiCoop_success, spelled as shown.
        if (event.getType().equals("edtiCoop_success")) {
            loadData();
        }
    }
}
