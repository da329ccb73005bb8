package com.telvivo.recordnote.android.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.ZanMessageListAppointer;
import com.telvivo.recordnote.android.model.MyLikeBean;
import com.telvivo.recordnote.android.model.MyLikeListBean;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.widget.RefreshRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZanMessageListFragment extends BaseFragment {

    public static ZanMessageListFragment newInstance() {
        ZanMessageListFragment fragment = new ZanMessageListFragment();
        return fragment;
    }

    private ZanMessageListAppointer appointer = new ZanMessageListAppointer(this);
    /**
     * Sent as the page size, and also used in respListData to decide whether a further page
     * exists.
     */
    private int mPageSize = 10;
    /**
     * Holds the page most recently requested by either action; respListData reads it to choose
     * between replacing and appending, so a reply is treated as belonging to the latest request.
     */
    private int mPage;

    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;

    private BaseAdapter mBaseAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so onEventBusListener only receives events
        // while the fragment exists.
        EventBus.getDefault().register(this);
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
        // Lets rows scroll into the padding area instead of being clipped at it.
        mRecyclerView.setClipToPadding(false);
        // Both actions send the same request and differ only in the page number that
        // RefreshRecyclerView passes in.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_findMyLikeList(mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_findMyLikeList(mPage, mPageSize);
            }
        });

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(ZanMessageListFragment.this.getActivity()).inflate(R.layout.item_navi_msg_list_zan, parent, false), new BaseViewHolder.Callbacks() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        // Data of any other type leaves the row as it was inflated.
                        if (data instanceof MyLikeBean) {
                            MyLikeBean bean = (MyLikeBean) data;
                            holder.setNetImage(R.id.img_logo, bean.headimg);
                            // The nickname is placed into HTML inside a coloured font tag,
                            // followed by fixed text, and rendered as styled text.
                            holder.setText(R.id.tv_name, Html.fromHtml("<font color='#FE5960'>" + bean.nickname + "</font>赞了你"));
                            TextView tv_state = holder.getView(R.id.tv_state);
                            // Removes any drawables around the state text, so it shows only the
                            // liked item's title.
                            tv_state.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            tv_state.setText(bean.title);
                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        MyLikeBean bean = (MyLikeBean) getData().get(position);
                        // The dynamicId is turned into a string by concatenation and used to open
                        // the article detail screen.
                        AppPageDispatch.beginArticleDetailActivity(ZanMessageListFragment.this.getContext(), bean.dynamicId + "");
                    }
                });
                holder.setItemChildViewClickListener(R.id.img_logo);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Every position gets its own view type, and RecyclerView only reuses a holder for
                // the same view type, so a holder is never rebound to a different position.
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Leaves a height_1dp gap below every row, which acts as the divider between rows.
                outRect.set(0, 0, 0, ZanMessageListFragment.this.getResources().getDimensionPixelSize(R.dimen.height_1dp));
            }
        };
    }

    @Override
    public void loadData() {
        // Only shows the refresh indicator; the request itself is sent from the refresh action set
        // in initView.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respListData(MyLikeListBean bean) {
        // Runs on every reply, including a null one, so the paging state of the widget is ended
        // even when nothing is shown.
        mRefreshRecyclerView.endPage();

        // With a null bean or a null list, the current rows stay as they are.
        if (bean != null) {
            List<MyLikeBean> listData = bean.list;
            if (listData != null) {
                if (mPage == 1)
                    mBaseAdapter.setData(listData);
                else
                    mBaseAdapter.addItems(listData);

                // With page size 10, a reply of 10 rows calls showNextMore(mPage), while 7 rows,
                // or 0, calls showNoMore; any size other than 10 counts as the last page.
                if (listData.size() != mPageSize)
                    mRefreshRecyclerView.showNoMore();
                else
                    mRefreshRecyclerView.showNextMore(mPage);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage event) {
        if (event.getType().equals("UmengMessageHandler")) {
            // The event payload is cast to PushMessageBean with no type check; only type 2 reloads
            // the list.
            PushMessageBean bean = (PushMessageBean) event.getObject();
            if (bean.type == 2) {
                loadData();
            }
        } else if (event.getType().equals("UmengNotificationClickHandler")) {

        }
    }
}
