/*
 * Shows a paged list of feed items as cards in a pull-to-refresh list. Pulling to refresh or
 * scrolling to the end stores the page number in mPage and asks the appointer for that page. The
 * results come back through respListData, which reads mPage to decide whether to replace or append
 * rows. Event-bus subscriptions last from onCreate to onDestroy. They restart the refresh after a
 * login or after a push message whose type is 2.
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
import com.telvivo.recordnote.android.event.EventLoginStatusMessage;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.NaviHomeQuotationAppointer;
import com.telvivo.recordnote.android.model.DynamicBean;
import com.telvivo.recordnote.android.model.DynamicListBean;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.utils.DateUtil;
import com.telvivo.recordnote.android.widget.RefreshRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 报价
 */
public class NaviHomeQuotationFragment extends BaseFragment {
    private NaviHomeQuotationAppointer appoint = new NaviHomeQuotationAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    /**
     * Page number of the most recent request. It is written by the refresh and load-more actions
     * and read in respListData, so a response is always taken to belong to the latest request.
     */
    private int mPage;
    /**
     * Fixed page size. It is sent with every request and compared against each response's size to
     * detect the last page.
     */
    private int mPageSize = 10;

    public NaviHomeQuotationFragment() {
    }

    public static NaviHomeQuotationFragment newInstance() {
        NaviHomeQuotationFragment fragment = new NaviHomeQuotationFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the subscriber methods below receive events
        // for the fragment's whole lifetime, not only while its view exists.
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
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_navi_home_article, container, false);
        // The inflated layout goes to the base fragment's onCreateView in place of the container.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setClipToPadding(false);

        // Both actions issue the same request and differ only in the page number the list passes
        // in. Nothing else in this class requests data.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appoint.app_findDynamicList(2, mPage, mPageSize);
            }
        });

        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appoint.app_findDynamicList(2, mPage, mPageSize);
            }
        });

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initAdapter() {
        // A single adapter holds the rows, typed as Object; bind only fills rows that are
        // DynamicBean instances.
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(NaviHomeQuotationFragment.this.getActivity()).inflate(R.layout.item_article_list, parent, false),
                        new BaseViewHolder.Callbacks() {
                            @Override
                            public void bind(BaseViewHolder holder, Object object) {
                                if (object instanceof DynamicBean) {
                                    final DynamicBean bean = (DynamicBean) object;
                                    // Visibility is set in both branches of each check below, so a
                                    // reused row never keeps the image or text state of an earlier
                                    // item.
                                    holder.setNetImage(R.id.img_logo, bean.headimg);
                                    holder.setText(R.id.tv_name, bean.nickname);
                                    holder.setText(R.id.tv_title, bean.title);
                                    holder.setText(R.id.tv_time, DateUtil.getSimpleTime(bean.createTime));
                                    // Shows the comment count and like count in one line, for
                                    // example 3 and 12 become "评论3 ▪ 喜欢12".
                                    holder.setText(R.id.tv_like, "评论" + bean.commentNum + " ▪ 喜欢" + bean.likeNum);
                                    ImageView img_pic = holder.getView(R.id.img_pic);
                                    if (TextUtils.isEmpty(bean.img)) {
                                        img_pic.setVisibility(View.GONE);
                                    } else {
                                        img_pic.setVisibility(View.VISIBLE);
                                        holder.setNetImage(R.id.img_pic,bean.img);
                                    }
                                    TextView tv_content = holder.getView(R.id.tv_content);
                                    if (TextUtils.isEmpty(bean.content)) {
                                        tv_content.setVisibility(View.GONE);
                                    } else {
                                        tv_content.setVisibility(View.VISIBLE);
                                        holder.setText(R.id.tv_content, bean.content);
                                    }
                                    holder.getView(R.id.vw_divider).setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                // The tapped row is looked up by its adapter position in the
                                // current data.
                                final DynamicBean bean = (DynamicBean) getData().get(position);

                                // A tap on the name area, registered with
                                // setItemChildViewClickListener below, opens the author's page
                                // with userId turned into a string. Any other view id opens the
                                // article detail by dynamicId.
                                if (view.getId() == R.id.ll_name) {
                                    AppPageDispatch.beginPersonalHomepageActivity(NaviHomeQuotationFragment.this.getContext(),""+bean.userId);
                                }else  {
                                    AppPageDispatch.beginArticleDetailActivity(NaviHomeQuotationFragment.this.getContext(),bean.dynamicId);
                                }
                            }
                        });
                holder.setItemChildViewClickListener(R.id.ll_name);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type. RecyclerView only reuses a holder for a
                // row with the same type, so in practice a holder is created for each position.
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Sets a zero offset on every side, so the adapter's item decoration adds no
                // spacing between rows.
                outRect.set(0, 0, 0, 0);
            }
        };
    }

    @Override
    public void loadData() {
        // Starts the refresh indicator only. The request itself is sent from the refresh action
        // registered in initView.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respListData(DynamicListBean listData) {
        // Called before the null check, so the list's paging state is ended even when the response
        // is empty and the method returns early.
        mRefreshRecyclerView.endPage();
        if (listData == null || listData.list == null) {
            return;
        }

        // Page 1 replaces all rows, and any later page is appended.
        if (mPage == 1) {
            mBaseAdapter.setData(listData.list);
        } else {
            mBaseAdapter.addItems(listData.list);
        }
        // A short page marks the end. With mPageSize 10, a page of 7 items on page 3 shows no
        // more. Exactly 10 items calls showNextMore(3), which allows a further request that may
        // come back empty.
        if (listData.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage event) {
        // Only push messages of type 2 reload the list. Click-notification events and other push
        // types are ignored.
        if (event.getType().equals("UmengMessageHandler")) {
            PushMessageBean bean = (PushMessageBean) event.getObject();
            if (bean.type == 2) {
                loadData();
            }
        } else if (event.getType().equals("UmengNotificationClickHandler")) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventLoginStatusMessage event) {
        // A login restarts the refresh so the list is fetched again. A logout leaves the current
        // rows in place.
        if (event.getType().equals("login")) {
            mRefreshRecyclerView.showSwipeRefresh();
        } else if (event.getType().equals("logout")) {

        }
    }
}
