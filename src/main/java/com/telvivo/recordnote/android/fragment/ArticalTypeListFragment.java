/*
 * Shows classification tags in a three-column grid. By default these are the current user's tags;
 * when a "key_id" argument is given, they are another user's. The refresh and load-more actions
 * both record the page in mPage and ask ArticalTypeListAppointer for that page of 10. respListData
 * takes a page of results and uses mPage to decide whether to replace or append rows. The fragment
 * registers on EventBus in onCreate and unregisters in onDestroy, and a push message of type 2
 * restarts loading.
 */
package com.telvivo.recordnote.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.ArticalTypeListAppointer;
import com.telvivo.recordnote.android.model.ClassifyBean;
import com.telvivo.recordnote.android.model.ClassifyListBean;
import com.telvivo.recordnote.android.model.DynamicDetailBean;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.widget.GridSpacingItemDecoration;
import com.telvivo.recordnote.android.widget.RefreshRecyclerView;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文档分类标签
 */
public class ArticalTypeListFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;
    private BaseAdapter mBaseAdapter;

    //评论的资料
    private DynamicDetailBean mDynamicDetailBean;

    private String otherUserID;       //如果是查看别人的标签，此处为对方的ID
    private int mPage;
    /**
     * This page size is sent with every request. respListData also compares it with the returned
     * count to decide whether more pages exist.
     */
    private int mPageSize = 10;

    /**
     * Created when the fragment is constructed, with this fragment as its view.
     */
    private ArticalTypeListAppointer appointer = new ArticalTypeListAppointer(this);


    public static ArticalTypeListFragment newInstance() {
        ArticalTypeListFragment fragment = new ArticalTypeListFragment();
        return fragment;
    }

    public static ArticalTypeListFragment newInstance(String id) {
        ArticalTypeListFragment fragment = new ArticalTypeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. Without that call, the bus would keep delivering
        // events to this fragment after it is destroyed.
        EventBus.getDefault().register(this);

        Bundle bundle = getArguments();
        if (bundle != null) otherUserID = bundle.getString("key_id");//有值 表示别人的

        // Reads from the host activity's intent, so an activity must be attached by onCreate. A
        // missing extra, or one of another type, leaves mDynamicDetailBean null.
        Serializable extra = getActivity().getIntent().getSerializableExtra("key_comment_data");
        if (extra != null && (extra instanceof DynamicDetailBean)) {
            mDynamicDetailBean = (DynamicDetailBean) extra;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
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
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setBackgroundResource(R.color.white);

        // Refresh and load-more send the same request. mPage must be set before the request
        // because respListData reads it when the response arrives.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.app_findClassifyList(otherUserID, mPage, mPageSize);
            }
        });

        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.app_findClassifyList(otherUserID, mPage, mPageSize);
            }
        });


        // The adapter is built before it is set. The decoration's column count of 3 must match the
        // GridLayoutManager's span count of 3.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.margin_top_8dp), true));
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

    }

    @Override
    public void loadData() {
        // Only shows the swipe refresh; no request is made here directly.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_asset_record_grid, parent, false), new BaseViewHolder.Callbacks() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        // Rows that are not ClassifyBean are left unbound.
                        if (data instanceof ClassifyBean) {
                            ClassifyBean bean = (ClassifyBean) data;
                            holder.setNetImage(R.id.img_logo, bean.pic);
                            holder.setText(R.id.tv_name, bean.title);

                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // The cast assumes every row is a ClassifyBean. The last argument is 2
                        // when otherUserID is null or empty (the user's own tags) and 1 when
                        // viewing another user's tags.
                        ClassifyBean bean = (ClassifyBean) getData().get(position);
                        AppPageDispatch.beginArticleTypeDetailActivity(getContext(),
                                bean.classifyId + "",
                                TextUtils.isEmpty(otherUserID) ? 2 : 1);
                    }
                });

                holder.setItemChildViewClickListener(R.id.img_logo);


                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Returning the position gives each row its own view type. As a result,
                // getViewHolder runs for each position, and holders are reused only for the same
                // position.
                return position;
            }
        };
    }

    public void respListData(ClassifyListBean listData) {

        // endPage runs before the null check, so the loading state ends even when listData or its
        // list is null.
        mRefreshRecyclerView.endPage();

        if (listData == null || listData.list == null) return;
        // Page 1 replaces all rows, as a refresh should. Any later page appends to them.
        if (mPage == 1) {
            mBaseAdapter.setData(listData.list);
        } else {
            mBaseAdapter.addItems(listData.list);
        }
        // A short page marks the end. With mPageSize 10, a page of 7 items shows no-more, while a
        // full page of 10 calls showNextMore. If the last page holds exactly 10, the next request
        // returns fewer items and ends the list.
        if (listData.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    /**
     * Delivered on the main thread because loadData touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage event) {

        if (event.getType().equals("UmengMessageHandler")) {
            // Assumes the payload is a non-null PushMessageBean for this type. A message of type 2
            // restarts loading through loadData.
            PushMessageBean bean = (PushMessageBean) event.getObject();
            if (bean.type == 2) loadData();
        } else if (event.getType().equals("UmengNotificationClickHandler")) {



        }
    }




}
