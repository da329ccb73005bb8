/*
 * Shows a search field in the toolbar and a paged list of article results whose text has the
 * query's characters marked in red. The menu search action stores the typed query in search and
 * calls showSwipeRefresh. The widget's refresh and load-more actions request a page through the
 * appointer, using search, mPage and mPageSize. respListData then either replaces the list or
 * appends to it, depending on mPage, and sets the end-of-list state. A push event of type 2
 * reloads the list with the current query.
 */
package com.telvivo.recordnote.android.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.SearchArticleAppointer;
import com.telvivo.recordnote.android.model.DynamicBean;
import com.telvivo.recordnote.android.model.DynamicListBean;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.utils.DateUtil;
import com.telvivo.recordnote.android.widget.RefreshRecyclerView;
import com.telvivo.recordnote.android.widget.SearchEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索文章 页
 */
public class SearchArticleFragment extends BaseFragment {

	/**
	 * Built with this fragment as a field initializer, so it exists before onCreate; every list
	 * request in this fragment goes through it.
	 */
	private SearchArticleAppointer appointer = new SearchArticleAppointer(this);

	private RefreshRecyclerView mRefreshRecyclerView;
	private RecyclerView mRecyclerView;
	private BaseAdapter mBaseAdapter;
	/**
	 * Used both as the request size and as the full-page test in respListData: a returned list of
	 * 10 offers another page, while 7 ends paging.
	 */
	private int mPageSize = 10;
	/**
	 * Page last requested by either action; respListData reads it, so 1 replaces the adapter data
	 * and any higher page appends.
	 */
	private int mPage;
	private SearchEditText searchEditText;

	/**
	 * Query sent with every request. It starts empty, and only beginSearch sets it, after
	 * rejecting empty input; initHighLight marks nothing while it is empty.
	 */
	private String search = "";

	public static SearchArticleFragment newInstance() {
		SearchArticleFragment fragment = new SearchArticleFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called and the search action never appears.
		setHasOptionsMenu(true);
		// Registered here and unregistered in onDestroy, so onEventBusListener receives push
		// events for the whole fragment lifetime.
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
		getBaseActivity().setToolBarTitle("");
		// The title is cleared so the toolbar shows only the inflated search field; the cast
		// requires that layout's returned view to be a SearchEditText.
		searchEditText = (SearchEditText) getBaseActivity().setToolBarCustomView(R.layout.item_search_editview);
		searchEditText.requestFocus();
		searchEditText.setHint("请输入");
		mRefreshRecyclerView = rootView.findViewById(R.id.rrv_refresh_recycleview);
		mRecyclerView = mRefreshRecyclerView.getRecyclerView();
		mRecyclerView.setClipToPadding(false);
		// Refresh and load-more send the same request; only the page the widget passes differs,
		// and it is stored in mPage for respListData.
		mRefreshRecyclerView.setRefreshAction(page -> {
			mPage = page;
			appointer.app_findDynamicList(search, mPage, mPageSize);
		});
		mRefreshRecyclerView.setLoadMoreAction(page -> {
			mPage = page;
			appointer.app_findDynamicList(search, mPage, mPageSize);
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
				BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_article_list, parent, false), new BaseViewHolder.Callbacks() {
					@Override
					public void bind(BaseViewHolder holder, Object data) {
						// Only DynamicBean rows are filled; any other data leaves the row as
						// inflated.
						if (data instanceof DynamicBean) {
							DynamicBean bean = (DynamicBean) data;

							holder.getView(R.id.ll_name).setVisibility(View.GONE);

							holder.setText(R.id.tv_title, bean.title);
							// Overwrites the plain title just set with a highlighted copy, but
							// only when search is non-empty; otherwise the plain text stays.
							initHighLight(holder.getView(R.id.tv_title),search,bean.title);

							holder.setText(R.id.tv_time, DateUtil.getSimpleTime(bean.createTime));
							// For example, commentNum 3 and likeNum 5 display as "评论3 ▪ 喜欢5".
							holder.setText(R.id.tv_like, "评论" + bean.commentNum + " ▪ " + "喜欢" + bean.likeNum);

							ImageView img_pic = holder.getView(R.id.img_pic);
							if (TextUtils.isEmpty(bean.img)) {
								img_pic.setVisibility(View.GONE);
							} else {
								img_pic.setVisibility(View.VISIBLE);
								holder.setNetImage(R.id.img_pic, bean.img);
							}
							img_pic.setVisibility(View.GONE);// 不显示图片
							TextView tv_content = holder.getView(R.id.tv_content);
							if (TextUtils.isEmpty(bean.content)) {
								tv_content.setVisibility(View.GONE);
							} else {
								holder.setText(R.id.tv_content, bean.content);
								initHighLight(holder.getView(R.id.tv_content),search,bean.content);
								tv_content.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onItemClick(BaseViewHolder holder, View view, int position) {
						// The cast requires every adapter item to be a DynamicBean. A click on
						// ll_name opens the author's homepage with userId turned into a string,
						// and any other view opens the article detail.
						DynamicBean bean = (DynamicBean) getData().get(position);
						if (view.getId() == R.id.ll_name) {
							AppPageDispatch.beginPersonalHomepageActivity(getContext(), "" + bean.userId);
						} else {
							AppPageDispatch.beginArticleDetailActivity(getContext(), bean.dynamicId);
						}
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
				// No spacing around rows, unlike the 1dp bottom gap in the system message list.
				outRect.set(0, 0, 0, 0);
			}
		};

	}

	@Override
	public void loadData() {
		// Makes no request itself; it only calls showSwipeRefresh, the same call beginSearch makes
		// after storing a new query.
		mRefreshRecyclerView.showSwipeRefresh();
	}

	/**
	 * 响应列表数据
	 */
	public void respListData(DynamicListBean listData) {
		// Called before any null check, so the loading state ends even when the response has no
		// data.
		mRefreshRecyclerView.endPage();
		if (listData != null) {
			if (listData!=null&&listData.list != null) {
				if (mPage == 1) {
					mBaseAdapter.setData(listData.list);
				} else {
					mBaseAdapter.addItems(listData.list);
				}
				// A page shorter than mPageSize, including an empty one, marks the end; a full
				// page passes mPage on so the next load-more can follow.
				if (listData.list.size() != mPageSize) {
					mRefreshRecyclerView.showNoMore();
				} else {
					mRefreshRecyclerView.showNextMore(mPage);
				}
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_search, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_search) {
			// super still handles every item, so the return value is always the base
			// implementation's.
			beginSearch();
		}
		return super.onOptionsItemSelected(item);
	}

	public void beginSearch() {
		String str = searchEditText.getText().toString();
		// Empty input only shows a toast; the previous query and the results shown stay unchanged.
		if (TextUtils.isEmpty(str)) {
			showToast("请输入关键词搜索");
		} else {
			search = str;
			mRefreshRecyclerView.showSwipeRefresh();
		}
	}

	/**
	 * 文本中与搜索词相同的字高亮显示
	 * @param view
	 * @param keyword
	 * @param text
	 */
	private void initHighLight(TextView view, String keyword, String text) {
		// Each character of keyword is highlighted on its own, not the whole term. For example, "ab"
		// in "bad" marks both 'b' and 'a'. Pattern.quote makes characters such as '.' match only
		// themselves.
		if (!TextUtils.isEmpty(keyword)) {
			SpannableString sp = new SpannableString(text);
			for (int i = 0; i < keyword.length(); i++) {
				String s = String.valueOf(keyword.charAt(i));
				Pattern p = Pattern.compile(Pattern.quote(s));
				Matcher m = p.matcher(sp);
				// Matching is case-sensitive. Spans from earlier keyword characters are kept, so
				// after the loop every occurrence of any keyword character is red.
				while (m.find()) {
					int start = m.start();
					int end = m.end();
					sp.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			// Replaces the plain text that bind set with the spanned copy.
			view.setText(sp);
		}
	}

	/**
	 * 获取事件通知
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBusListener(EventUmengPushMessage event) {
		// equals is called on getType, so an event must carry a non-null type.
		if (event.getType().equals("UmengMessageHandler")) {
			PushMessageBean bean = (PushMessageBean) event.getObject();
			// The cast requires message-handler events to carry a PushMessageBean; only type 2
			// reloads the list, and it keeps the current query.
			if (bean.type == 2) {
				loadData();
			}
		} else if (event.getType().equals("UmengNotificationClickHandler")) {
		}
	}

}
