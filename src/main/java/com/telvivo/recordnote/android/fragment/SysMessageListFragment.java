/*
 * Shows the user's system messages as a paged list with pull-to-refresh and load-more. Both
 * actions store the page the widget passes in mPage and request that page through the appointer.
 * respListData replaces the list on page 1 and appends on any later page. A page shorter than
 * mPageSize ends paging. A push event of type 2 calls loadData to refresh the list.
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

import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.SysMessageListAppointer;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.model.SysMsgBean;
import com.telvivo.recordnote.android.model.SysMsgListBean;
import com.telvivo.recordnote.android.utils.DateUtil;
import com.telvivo.recordnote.android.widget.RefreshRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 系统消息
 */
public class SysMessageListFragment extends BaseFragment {

	/**
	 * Built with this fragment as a field initializer; it sends each page request.
	 */
	private SysMessageListAppointer appointer = new SysMessageListAppointer(this);

	private RefreshRecyclerView mRefreshRecyclerView;
	private RecyclerView mRecyclerView;
	private BaseAdapter mBaseAdapter;
	/**
	 * Also the full-page test in respListData: 10 items offer another page, while fewer end
	 * paging.
	 */
	private int mPageSize = 10;
	/**
	 * Read by respListData to choose between replacing the list (page 1) and appending (any other
	 * page).
	 */
	private int mPage;

	public static SysMessageListFragment newInstance() {
		SysMessageListFragment fragment = new SysMessageListFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so push events can refresh the list while
		// the fragment exists.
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
		mRecyclerView.setClipToPadding(false);
		// Refresh and load-more differ only in the page the widget passes in.
		mRefreshRecyclerView.setRefreshAction(page -> {
			mPage = page;
			appointer.user_findSysMsgList(mPage, mPageSize);
		});
		mRefreshRecyclerView.setLoadMoreAction(page -> {
			mPage = page;
			appointer.user_findSysMsgList(mPage, mPageSize);
		});
		initAdapter();
		mRecyclerView.setAdapter(mBaseAdapter);
		mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
	}

	/**
	 * 创建 Adapter
	 */
	public void initAdapter() {
		mBaseAdapter = new BaseAdapter<Object>(getActivity()) {

			@Override
			public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
				BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_navi_msg_list_sys, parent, false), new BaseViewHolder.Callbacks() {
					@Override
					public void bind(BaseViewHolder holder, Object data) {
						// Only SysMsgBean rows are filled; other data leaves the row as inflated.
						if (data instanceof SysMsgBean) {
							SysMsgBean bean = (SysMsgBean) data;
							if (bean.type == 1) {
								holder.setText(R.id.tv_msg_type, bean.title);
							} else {
								holder.setText(R.id.tv_msg_type, bean.title);
							}
							holder.setText(R.id.tv_content, bean.content);
							// createTime is formatted by DateUtil.getSimpleTime before display.
							holder.setText(R.id.tv_time, DateUtil.getSimpleTime(bean.createTime));
						}
					}

					@Override
					public void onItemClick(BaseViewHolder holder, View view, int position) {
						SysMsgBean bean = (SysMsgBean) getData().get(position);
					}
				});
				holder.setItemChildViewClickListener(R.id.img_logo);
				return holder;
			}

			@Override
			public int getItemViewType(int position) {
				return position;
			}

			@Override
			protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// Adds a 1dp gap below every row, taken from the height_1dp dimension.
				outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.height_1dp));
			}
		};

	}

	@Override
	public void loadData() {
		// Makes no request itself; it only calls showSwipeRefresh on the list widget.
		mRefreshRecyclerView.showSwipeRefresh();
	}

	/**
	 * 响应列表数据
	 */
	public void respListData(SysMsgListBean bean) {
		// Called before any null check, so the loading state ends even when the response is empty.
		mRefreshRecyclerView.endPage();
		if (bean != null) {
			List<SysMsgBean> listData = bean.list;
			if (listData != null) {
				if (mPage == 1) {
					mBaseAdapter.setData(listData);
				} else {
					mBaseAdapter.addItems(listData);
				}
				// An empty or short page marks the end; a full page passes mPage on for the next
				// load-more.
				if (listData.size() != mPageSize) {
					mRefreshRecyclerView.showNoMore();
				} else {
					mRefreshRecyclerView.showNextMore(mPage);
				}
			}
		}
	}

	/**
	 * 获取事件通知
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBusListener(EventUmengPushMessage event) {
		// equals is called on getType, so every event must carry a non-null type.
		if (event.getType().equals("UmengMessageHandler")) {
			PushMessageBean bean = (PushMessageBean) event.getObject();
			// The cast requires a PushMessageBean; only type 2 reloads the list.
			if (bean.type == 2) {
				loadData();
			}
		} else if (event.getType().equals("UmengNotificationClickHandler")) {
		}
	}

}
