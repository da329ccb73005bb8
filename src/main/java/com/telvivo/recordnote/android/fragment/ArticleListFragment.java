/*
 * Shows a paged list of dynamic items, either one user's items by id or the current account's
 * collected items, chosen by the factory that built the fragment. The refresh and load-more
 * actions of the RefreshRecyclerView both store the page they are given and ask the appointer for
 * that page with a page size of 10. respListData replaces or extends the adapter's data and tells
 * the widget whether more pages exist. Tapping a row remembers its position and opens the article
 * detail screen. While the fragment is registered on EventBus, a removeCollection event drops that
 * remembered row in collection mode.
 */
package com.telvivo.recordnote.android.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.event.EventArticleListFragment;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.ArticleListAppointer;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.model.UserDynamicBean;
import com.telvivo.recordnote.android.model.UserDynamicListBean;
import com.telvivo.recordnote.android.utils.DateUtil;
import com.telvivo.recordnote.android.widget.RefreshRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleListFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private RefreshRecyclerView mRefreshRecyclerView;

    private ArticleListAppointer appointer = new ArticleListAppointer(this);
    /**
     * Whose items to list; only the id factory sets it, and it is null in collection mode.
     */
    private String otherUserID;


    public static ArticleListFragment newInstance(String id) {
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Chooses collection requests over user requests; false unless the boolean factory set it.
     */
    private boolean isCollection;

    public static ArticleListFragment newInstance(boolean isCollection) {
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_mine_collection", isCollection);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the bus stops delivering events to this fragment
        // once it is destroyed.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            otherUserID = bundle.getString("key_id");
            // Each factory sets only one key, so the other value falls back to null or false.
            isCollection = bundle.getBoolean("key_mine_collection", false);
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
        // Lets rows draw into the RecyclerView's padding area instead of being clipped at it.
        mRecyclerView.setClipToPadding(false);

        // Refresh and load-more send the same request and differ only in the page number the
        // widget passes. Storing that number in mPage lets respListData choose between replacing
        // and appending.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                if (isCollection) {
                    appointer.user_findMyCollectDynamicList(mPage, mPageSize);
                } else {
                    appointer.app_getUserDynamic(otherUserID, mPage, mPageSize);
                }
            }
        });

        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                if (isCollection) {
                    appointer.user_findMyCollectDynamicList(mPage, mPageSize);
                } else {
                    appointer.app_getUserDynamic(otherUserID, mPage, mPageSize);
                }
            }
        });
        // The adapter must exist before it is set on the RecyclerView and before its item
        // decoration is added.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {

            @Override
            public BaseViewHolder getViewHolder(final ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(ArticleListFragment.this.getActivity()).inflate(R.layout.item_article_list, parent, false), new BaseViewHolder.Callbacks() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        // Only UserDynamicBean data is drawn. The name row is always hidden, and
                        // the counts line reads "评论3 ▪ 喜欢5" for 3 comments and 5 likes. The image
                        // and content views are hidden when their strings are empty.
                        if (data instanceof UserDynamicBean) {
                            UserDynamicBean bean = (UserDynamicBean) data;
                            holder.getView(R.id.ll_name).setVisibility(View.GONE);
                            holder.setText(R.id.tv_title, bean.title);
                            holder.setText(R.id.tv_time, DateUtil.getSimpleTime(bean.createTime));
                            holder.setText(R.id.tv_like, "评论" + bean.commentNum + " ▪ 喜欢" + bean.likeNum);
                            ImageView img_pic = holder.getView(R.id.img_pic);
                            if (TextUtils.isEmpty(bean.img)) {
                                img_pic.setVisibility(View.GONE);
                            } else {
                                img_pic.setVisibility(View.VISIBLE);
                                holder.setNetImage(R.id.img_pic, bean.img);
                            }

                            TextView tv_content = holder.getView(R.id.tv_content);
                            if (TextUtils.isEmpty(bean.content)) {
                                tv_content.setVisibility(View.GONE);
                            } else {
                                tv_content.setVisibility(View.VISIBLE);
                                holder.setText(R.id.tv_content, bean.content);
                            }
                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // Kept so that a later removeCollection event removes this row. The cast
                        // assumes every data item is a UserDynamicBean.
                        mClickPosition = position;
                        UserDynamicBean bean = (UserDynamicBean) getData().get(position);
                        AppPageDispatch.beginArticleDetailActivity(ArticleListFragment.this.getContext(), bean.dynamicId + "");
                    }
                });
                holder.setItemChildViewClickListener(R.id.img_logo);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Every position is its own view type, so RecyclerView reuses a holder only for
                // the same position and calls getViewHolder for each new position.
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Zero insets on every side of each row.
                outRect.set(0, 0, 0, 0);
            }
        };
    }

    /**
     * Only shows the refresh indicator; list requests are made only from the refresh and load-more
     * actions set in initView.
     */
    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * Page last requested by either action; page 1 means the list is replaced rather than
     * extended.
     */
    private int mPage;
    private int mPageSize = 10;

    /**
     * endPage runs first, so the loading state ends even when the response or its list is null; in
     * that case the adapter is left unchanged. A page whose size differs from mPageSize ends
     * paging: with size 10, a 7-item page shows no more, while a full 10-item page 2 calls
     * showNextMore(2). A last page that is exactly full is only detected when the next request
     * comes back short.
     */
    public void respListData(UserDynamicListBean listData) {
        mRefreshRecyclerView.endPage();
        if (listData == null || listData.list == null) {
            return;
        }

        if (mPage == 1) {
            mBaseAdapter.setData(listData.list);
        } else {
            mBaseAdapter.addItems(listData.list);
        }
        if (listData.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage event) {
        if (event.getType().equals("UmengMessageHandler")) {
            //消息推送
            PushMessageBean bean = (PushMessageBean) event.getObject();
            if (bean.type == 2) {
            }
        } else if (event.getType().equals("UmengNotificationClickHandler")) {
            //消息点击
        }
    }


    /**
     * Position of the row last tapped, read by the removeCollection handler.
     */
    private int mClickPosition;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventArticleListFragment event) {
        // In collection mode the last tapped row is removed; other lists ignore the event.
        if (event.getType().equals("removeCollection")) {
            if (isCollection) {
                mBaseAdapter.removeData(mClickPosition);
            }
        }
    }


}
