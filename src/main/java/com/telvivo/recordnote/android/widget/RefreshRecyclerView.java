/*
 * Puts a RecyclerView in a SwipeRefreshLayout and turns gestures into page requests. A pull, or
 * showSwipeRefresh, asks the refresh action for page 1. Scrolling to the last row asks the
 * load-more action for mPage + 1. mLoading blocks more load-more requests until the caller answers
 * with endPage, and showNextMore or showNoMore set mHasMore after each page. The scroll check
 * casts the layout manager to LinearLayoutManager, so the list needs one or a subclass of it.
 */
package com.telvivo.recordnote.android.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Pull-to-refresh list that asks for the next page when scrolled to its last row.
 */
public class RefreshRecyclerView extends SwipeRefreshLayout {

    public interface Action {
        void onAction(int page);
    }

    private final RecyclerView mRecyclerView;
    private Action mRefreshAction;
    private Action mLoadMoreAction;
    /**
     * The last page reported full through showNextMore; load-more asks for the page after it.
     */
    private int mPage;
    /**
     * False until showNextMore is called, so there is no load-more before the first page is
     * reported.
     */
    private boolean mHasMore;
    private boolean mLoading;

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Example: with 20 items, last visible position 19 >= 19 triggers a request.
                if (mHasMore && !mLoading && mLoadMoreAction != null
                        && manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
                    mLoading = true;
                    // Posted, because this may run inside a layout pass.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mLoadMoreAction.onAction(mPage + 1);
                        }
                    });
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setRefreshAction(Action action) {
        mRefreshAction = action;
    }

    public void setLoadMoreAction(Action action) {
        mLoadMoreAction = action;
    }

    /** Shows the indicator and loads page 1. */
    public void showSwipeRefresh() {
        setRefreshing(true);
        refresh();
    }

    private void refresh() {
        // Set even when there is no refresh action, so load-more waits for endPage.
        mLoading = true;
        if (mRefreshAction != null) {
            mRefreshAction.onAction(1);
        }
    }

    /** A refresh or load-more has answered. */
    public void endPage() {
        // Clears the pull indicator and the loading flag after either kind of request.
        setRefreshing(false);
        mLoading = false;
    }

    public void showNoMore() {
        mHasMore = false;
    }

    /** Page currentPage was full: reaching the end loads currentPage + 1. */
    public void showNextMore(int currentPage) {
        mPage = currentPage;
        mHasMore = true;
    }
}
