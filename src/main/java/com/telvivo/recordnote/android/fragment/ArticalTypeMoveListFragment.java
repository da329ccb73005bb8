/*
 * Shows one user's classifications as a paged three-column grid, lets the user pick one, and can
 * move a post to the picked classification. Paging runs from the refresh or load-more callback,
 * which stores the page number and asks the appointer for a page, to respListData, which uses that
 * stored page to replace or extend the adapter data. The selection lives only in mClassifyId;
 * binding and the tap handler both read it to place the check mark. When the activity's intent
 * carries a DynamicDetailBean, a finish menu item sends the post id and chosen id through the
 * appointer. The reply, respEditDynamicClassify, returns the chosen id to the calling activity and
 * closes it.
 */
package com.telvivo.recordnote.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.event.DispatchEventBusUtils;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.ArticalTypeMoveListAppointer;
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

public class ArticalTypeMoveListFragment extends BaseFragment {
    private ArticalTypeMoveListAppointer appointer = new ArticalTypeMoveListAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    /**
     * Page number of the last request, read when the response arrives to decide between replacing
     * and appending.
     */
    private int mPage;
    private int mPageSize = 10;
    private String otherUserID;
    /**
     * Id of the selected classification; -1 means nothing is selected, and the finish action does
     * nothing in that state.
     */
    private int mClassifyId = -1;
    /**
     * Post being moved; set only when the intent carries one, which is also the only case that
     * enables the options menu.
     */
    private DynamicDetailBean mDynamicDetailBean;

    public static ArticalTypeMoveListFragment newInstance() {
        ArticalTypeMoveListFragment fragment = new ArticalTypeMoveListFragment();
        return fragment;
    }

    public static ArticalTypeMoveListFragment newInstance(String id) {

        Bundle args = new Bundle();
        args.putString("key_id", id);

        ArticalTypeMoveListFragment fragment = new ArticalTypeMoveListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so the two calls pair once per fragment
        // lifetime; EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            otherUserID = bundle.getString("key_id");
        }
        Serializable data = getActivity().getIntent()
                .getSerializableExtra("key_comment_data");
        // Enabling the menu only here means onCreateOptionsMenu and onOptionsItemSelected run only
        // when mDynamicDetailBean is set, so the finish handler can read it without a null check.
        // The current classification is also preselected.
        if ((data != null) && (data instanceof DynamicDetailBean)) {
            setHasOptionsMenu(true);
            mDynamicDetailBean = (DynamicDetailBean) data;
            mClassifyId = mDynamicDetailBean.classifyId;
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
        // The inflated layout is passed to the base class in place of the parent container it was
        // given.
        container = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        getBaseActivity().getToolbar().setBackgroundResource(R.color.white);
        mRefreshRecyclerView = view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setBackgroundResource(R.color.white);

        // Refresh and load-more both store the page first, because respListData reads mPage to
        // choose between setData and addItems.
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
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(
                new GridSpacingItemDecoration(3,
                        getResources().getDimensionPixelSize(R.dimen.margin_top_8dp), true));
        // Three columns to match the three-column spacing decoration above; spacing comes from the
        // margin_top_8dp dimension.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    @SuppressWarnings("unchecked")
    public void initAdapter() {
        mBaseAdapter = new BaseAdapter(getActivity()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_article_type_radiobtn, viewGroup, false);

                BaseViewHolder holder = new BaseViewHolder(view, new BaseViewHolder.Callbacks() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        if (data instanceof ClassifyBean) {
                            ClassifyBean bean = (ClassifyBean) data;
                            holder.setNetImage(R.id.img_logo, bean.pic);
                            holder.setText(R.id.tv_name, bean.title);
                            ImageView img_select = holder.getView(R.id.img_select);
                            // Shows the check mark only on the cell whose id equals the current
                            // selection. INVISIBLE keeps the icon's space, so cell layout does not
                            // shift when the selection moves.
                            if (bean.classifyId == mClassifyId) {
                                img_select.setVisibility(View.VISIBLE);
                            } else {
                                img_select.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        ClassifyBean data = (ClassifyBean) getData().get(position);
                        // Stores the new selection and rebinds every visible cell. For example,
                        // with 5 selected, tapping the item with id 7 hides the mark on cell 5 and
                        // shows it on cell 7.
                        mClassifyId = data.classifyId;
                        notifyDataSetChanged();
                    }

                });
                holder.setItemChildViewClickListener(R.id.img_select);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so RecyclerView never reuses a holder from
                // one position at another.
                return position;
            }
        };
    }


    public void respListData(ClassifyListBean listData) {
        // Paging state is ended before the null check so the refresh indicator stops even when the
        // response is empty.
        mRefreshRecyclerView.endPage();
        if ((listData == null) || (listData.list == null)) {
            return;
        }
        if (mPage == 1) {
            mBaseAdapter.setData(listData.list);
        } else {
            mBaseAdapter.addItems(listData.list);
        }
        // A page shorter than mPageSize ends paging. For example, page 2 with 10 items calls
        // showNextMore(2), and page 2 with 4 items calls showNoMore. When the total is an exact
        // multiple of 10, the following request returns 0 items and stops there.
        if (listData.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    public void respEditDynamicClassify() {
        // Posts the update event first, then returns the chosen id under "key_id" with RESULT_OK
        // and closes the activity.
        DispatchEventBusUtils.sendMsg_ArticleTypeDetail();
        Intent intent = new Intent();
        intent.putExtra("key_id", mClassifyId);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_complete, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_finish) {
            // Sends ids as strings; with no selection the tap is ignored and only falls through to
            // the base handler.
            if (mClassifyId != -1) {
                appointer.user_editDynamicClassify("" + mDynamicDetailBean.dynamicId, "" + mClassifyId);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Delivered on the main thread because loadData touches views; a push message of type 2
     * restarts the list through loadData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage event) {
        if (event.getType().equals("UmengMessageHandler")) {
            PushMessageBean pushMsg = (PushMessageBean) event.getObject();
            if (pushMsg.type == 2) {
                loadData();
            }
        } else if (event.getType().equals("UmengNotificationClickHandler")) {

        }
    }
}
