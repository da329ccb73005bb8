/*
 * Lets the user pick articles to print, with a horizontal strip of categories on top and a paged,
 * pull-to-refresh list of the current category's articles below, each with a check box. Categories
 * are requested once through the appointer. Tapping a category makes it current by setting its id,
 * position and bean, then either starts a refresh or restores the pages already cached on that
 * bean. Each page reply is written back into the current category bean, so loaded articles and
 * their selections survive switching categories. getAllSelectArticle then gathers the selected
 * articles from every category for the sort screen.
 */
package com.telvivo.recordnote.android.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.PrintArticleSelectAppointer;
import com.telvivo.recordnote.android.model.ClassifyBean;
import com.telvivo.recordnote.android.model.ClassifyDynamicBean;
import com.telvivo.recordnote.android.model.ClassifyDynamicListBean;
import com.telvivo.recordnote.android.model.ClassifyListBean;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.utils.Views;
import com.telvivo.recordnote.android.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrintArticleSelectFragment extends BaseFragment {

    /**
     * Both list requests go through this helper, which is built with a reference to this fragment.
     */
    private PrintArticleSelectAppointer appointer = new PrintArticleSelectAppointer(this);

    /**
     * Article list of the current category; after each reply its data list is also stored as
     * mClassifyBean.classifyDynamicList, so both refer to the same items.
     */
    private BaseAdapter mBaseAdapter;

    private RefreshRecyclerView mRefreshRecyclerView;

    private RecyclerView mRvArticleType;

    /**
     * Category strip; its ClassifyBean items also act as the per-category cache of loaded
     * articles, page and page size.
     */
    private BaseAdapter mBaArticleType;

    private CheckBox mCheckBox;

    private RecyclerView mRecyclerView;

    /**
     * Last page number handed over by the refresh view; respClassifyDynamicList treats 1 as a
     * fresh first page and any other value as a page to append.
     */
    private int mPage;
    /**
     * Used both as the request size and as the test for the last page, since a reply shorter than
     * this ends paging.
     */
    private int mPageSize = 10;
    /**
     * -1 until a category is tapped, so no tab shows the current marker and replies are matched
     * against -1.
     */
    private int mClassifyId = -1;
    private int mClassifyPosition = -1;

    /**
     * Current category bean, null until the first tap, which is why the select-all listener checks
     * it first.
     */
    private ClassifyBean mClassifyBean;

    public static PrintArticleSelectFragment newInstance() {
        PrintArticleSelectFragment fragment = new PrintArticleSelectFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);//用于显示menu菜单
        // Registered here and unregistered in onDestroy, so the bus holds no reference to this
        // fragment after it is destroyed.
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
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_print_article_select, container, false);

        // The inflated layout is passed to the base class as its container argument, and the view
        // the base returns is what gets shown.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    protected void initView(View rootView) {

        mRvArticleType = Views.find(rootView, R.id.rv_article_select);
        initArticleTypeAdapter();
        mRvArticleType.setAdapter(mBaArticleType);
        // The spacing comes from the adapter's getItemOffsets override, a 16dp gap to the right of
        // each tab.
        mRvArticleType.addItemDecoration(mBaArticleType.getItemDecoration());
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvArticleType.setLayoutManager(manager);
        mCheckBox = Views.find(rootView, R.id.chb_all);
        // Select-all only affects the current category; afterwards that category's tab is rebound
        // so its selected-icon follows hasItemSelected.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Before a category is chosen, or before its first page has arrived, toggling does
                // nothing.
                if (mClassifyBean != null && mClassifyBean.classifyDynamicList != null) {
                    if (isChecked) {
                        mClassifyBean.setALLSelect();
                        mBaseAdapter.notifyDataSetChanged();
                    } else {
                        mClassifyBean.removeAllSelect();
                        mBaseAdapter.notifyDataSetChanged();
                    }
                    if (mBaArticleType != null) {
                        mBaArticleType.notifyItemChanged(mClassifyPosition);
                    }
                }
            }
        });

        /** [1]刷新框架初始化 */
        mRefreshRecyclerView = rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setClipToPadding(false);
        /** [3]刷新初始化 */
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // The refresh view decides the page number; storing it here is what lets the reply
                // handler tell a refresh (page 1) from a load-more.
                mPage = page;
                appointer.app_findClassifyDynamicList(mClassifyId, 2, mPage, mPageSize);

            }
        });
        // Sends the same request as the refresh action; only the page number differs.
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.app_findClassifyDynamicList(mClassifyId, 2, mPage, mPageSize);

            }
        });

        /** [4]适配器初始化 */
        initAdapter();
        // The article adapter is created in initAdapter just above, so it must exist before it is
        // attached here.
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void loadData() {
        // One request for up to 500 categories; the strip never asks for a second page.
        appointer.app_findClassifyList(1, 500);
    }

    /**
     * A null reply or null list leaves the strip as it was.
     */
    public void respClassifyList(ClassifyListBean listData) {
        if (listData != null && listData.list != null) {
            mBaArticleType.setData(listData.list);
        }
    }

    public void respClassifyDynamicList(int classifyId, ClassifyDynamicListBean result) {
        // An answer for a category that is no longer the current one is dropped, so its articles
        // are neither shown nor cached on the current category.
        if (classifyId != mClassifyId) {
            return;
        }
        // endPage is reached only after the id check, so a stale reply never stops the current
        // category's loading state; it also runs when the result is null.
        mRefreshRecyclerView.endPage();

        if (result != null && result.list != null) {

            // For example, a pull-to-refresh gives page 1 and replaces the list, while a load-more
            // of page 3 appends its items after the earlier ones.
            if (mPage == 1) {
                mBaseAdapter.setData(result.list);//刷新列表当成第一页
            } else {
                mBaseAdapter.addItems(result.list);//追加
            }

            /** 判断是否显示提示加载更多  */
            if (result.list.size() != mPageSize) {
                mRefreshRecyclerView.showNoMore();
            } else {
                mRefreshRecyclerView.showNextMore(mPage);
            }

            // Caching the list and paging on the bean lets a later tap on this category restore it
            // without a request.
            mClassifyBean.classifyDynamicList = mBaseAdapter.getData();
            mClassifyBean.page = mPage;
            mClassifyBean.pageSize = mPageSize;

        }
    }

    /**
     * Only cached lists are walked, so categories never opened add nothing. Results come in strip
     * order, then article order, and an empty list is returned when nothing is selected.
     */
    public ClassifyDynamicListBean getAllSelectArticle() {
        List<ClassifyDynamicBean> classifyDynamicBeanList = new ArrayList<>();
        List<ClassifyBean> classifyList = mBaArticleType.getData();
        for (ClassifyBean bean : classifyList) {
            if (bean.classifyDynamicList != null) {
                for (ClassifyDynamicBean cdb : bean.classifyDynamicList) {
                    if (cdb.isSelect) {
                        classifyDynamicBeanList.add(cdb);
                    }
                }
            }
        }
        ClassifyDynamicListBean classifyDynamicListBean = new ClassifyDynamicListBean();
        classifyDynamicListBean.list = classifyDynamicBeanList;

        return classifyDynamicListBean;

    }

    /**
     * 文章分类
     */
    public void initArticleTypeAdapter() {
        // Items are ClassifyBean objects; other types bind nothing.
        mBaArticleType = new BaseAdapter<Object>(getActivity()) {

            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {

                BaseViewHolder holder = new BaseViewHolder(
                        LayoutInflater.from(getActivity()).inflate(R.layout.item_article_type_radiobtn, parent, false),
                        new BaseViewHolder.Callbacks() {

                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                if (data instanceof ClassifyBean) {
                                    ClassifyBean bean = (ClassifyBean) data;
                                    holder.setNetImage(R.id.img_logo, bean.pic);
                                    holder.setText(R.id.tv_name, bean.title);
                                    ImageView img_select = holder.getView(R.id.img_select);
                                    // The marker follows mClassifyId, so it only moves when the
                                    // tabs are rebound.
                                    if (bean.classifyId == mClassifyId) {
                                        img_select.setVisibility(View.VISIBLE);
                                    } else {
                                        img_select.setVisibility(View.INVISIBLE);
                                    }
                                    TextView tv_title = holder.getView(R.id.tv_name);
                                    // A category with at least one chosen article shows an icon at
                                    // the end of its title.
                                    if (bean.hasItemSelected()) {
                                        tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_352x, 0);
                                    } else {
                                        tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    }
                                }
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                // Sets position, id and bean together; the rest of the fragment
                                // relies on all three naming the same category.
                                ClassifyBean bean = (ClassifyBean) getData().get(position);
                                mClassifyPosition = position;
                                mClassifyId = bean.classifyId;
                                mClassifyBean = bean;
                                // A category with no cached list starts the refresh, whose action
                                // requests page 1 with the new mClassifyId. A cached one restores
                                // its page, size and list without any request.
                                if (bean.classifyDynamicList == null) {
                                    mRefreshRecyclerView.showSwipeRefresh();
                                } else {
                                    mPage = bean.page;
                                    mPageSize = bean.pageSize;
                                    mBaseAdapter.setData(bean.classifyDynamicList);
                                }
                                // Rebinding every tab clears the marker from the old category and
                                // shows it on the new one.
                                notifyDataSetChanged();
                            }
                        });
                holder.setItemChildViewClickListener(R.id.img_logo);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Returning the position makes each row its own view type, so RecyclerView never
                // reuses a holder across positions.
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, getResources().getDimensionPixelSize(R.dimen.padding_16dp), 0);
            }
        };
    }

    /**
     * 文章分类下的文章列表
     */
    public void initAdapter() {
        // Items are ClassifyDynamicBean objects shown as check boxes.
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {

            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {

                BaseViewHolder holder = new BaseViewHolder(
                        LayoutInflater.from(getActivity()).inflate(R.layout.item_print_check_box, parent, false),
                        new BaseViewHolder.Callbacks() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                if (data instanceof ClassifyDynamicBean) {
                                    ClassifyDynamicBean bean = (ClassifyDynamicBean) data;
                                    // The row's root view is the check box itself, so its text and
                                    // checked state come straight from the bean.
                                    CheckBox checkBox = (CheckBox) holder.itemView;
                                    checkBox.setText(bean.title);
                                    if (bean.isSelect) {
                                        checkBox.setChecked(true);
                                    } else {
                                        checkBox.setChecked(false);
                                    }
                                }
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                // The check box state is read, and the bean's flag and the current
                                // category's selected ids are made to match it.
                                ClassifyDynamicBean bean = (ClassifyDynamicBean) getData().get(position);
                                CheckBox checkBox = (CheckBox) holder.itemView;
                                if (checkBox.isChecked()) {
                                    bean.isSelect = true;
                                    mClassifyBean.addSelectDynamicId(bean.dynamicId);
                                } else {
                                    bean.isSelect = false;
                                    mClassifyBean.removeSelectDynamicId(bean.dynamicId);
                                }
                                // Rebinds the current tab so its selected-icon appears or
                                // disappears.
                                mBaArticleType.notifyItemChanged(mClassifyPosition);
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
                // A 1dp gap under each row acts as a separator.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.height_1dp));
            }
        };
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_next, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // goToNext runs for the next item, and the call then always falls through to the base
        // class.
        if (item.getItemId() == R.id.action_next) {
            goToNext();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With nothing selected in any category, a toast asks the user to choose articles; otherwise
     * the collected list goes to the sort screen.
     */
    public void goToNext() {
        ClassifyDynamicListBean bean = getAllSelectArticle();
        if (bean != null && bean.list.size() != 0) {
            AppPageDispatch.beginPrintArticleSortActivity(getContext(), bean);
        } else {
            showToast("请选择相关文章");
        }
    }

    /**
     * Runs on the main thread and only compares the event's type string; no branch changes this
     * fragment's state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage event) {
        if (event.getType().equals("UmengMessageHandler")) {
            PushMessageBean bean = (PushMessageBean) event.getObject();
            switch (bean.type) {
                case 2:
                    break;

            }
        } else if (event.getType().equals("UmengNotificationClickHandler")) {

        }
    }

}
