/*
 * Shows a paged article feed whose first row is a banner carousel, with a title checkbox that
 * opens a popup for choosing one of three categories. The RefreshRecyclerView's refresh and
 * load-more actions store the page number in mPage and ask the NaviHomeArticleAppointer for
 * banners or articles. Results come back through respBannerList and respListData, which fill
 * mBannerList and the adapter. dateCheckedPos is the shared category index: it is sent with every
 * request and picks the title text, and the popup or a reload event on the EventBus can change it.
 * The fragment is registered on the EventBus from onCreate until onDestroy, so its event handlers
 * run only between those calls.
 */
package com.telvivo.recordnote.android.fragment;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.event.EventLoginStatusMessage;
import com.telvivo.recordnote.android.event.EventNaviHomeArticleFragment;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.NaviHomeArticleAppointer;
import com.telvivo.recordnote.android.model.BannerBean;
import com.telvivo.recordnote.android.model.DynamicBean;
import com.telvivo.recordnote.android.model.DynamicListBean;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.DateUtil;
import com.telvivo.recordnote.android.utils.PopupWindowUtils;
import com.telvivo.recordnote.android.utils.Views;
import com.telvivo.recordnote.android.widget.RefreshRecyclerView;
import com.telvivo.recordnote.android.widget.SliderViewBanner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NaviHomeArticleFragment extends BaseFragment {


    /**
     * The appointer holds this fragment and answers through respBannerList and respListData.
     */
    private NaviHomeArticleAppointer appointer = new NaviHomeArticleAppointer(this);


    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    /**
     * Page number of the latest request, set only by the refresh and load-more actions;
     * respListData reads it to decide between replacing and appending rows.
     */
    private int mPage;
    /**
     * Sent with every request and compared with the size of the returned list to decide whether
     * another page may exist.
     */
    private int mPageSize = 10;//分页每页数目

    /**
     * Indexed by dateCheckedPos, so any value written to dateCheckedPos must be 0 to 2, or the
     * title's setText lookup throws.
     */
    public String[] dateArray = new String[]{"动态", "热门", "关注的人"};
    public int dateCheckedPos = 0;//0,动态
    /**
     * Read each time the banner row is bound; assigning it does not by itself rebind that row.
     */
    private List<BannerBean> mBannerList;

    //================================初始化=======================================
    public static NaviHomeArticleFragment newInstance() {
        NaviHomeArticleFragment fragment = new NaviHomeArticleFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration must come before any event can be delivered to the @Subscribe handlers
        // below.
        EventBus.getDefault().register(this);

        // Signed-in users start on index 1 (热门) and others on index 0 (动态); onCreate runs before
        // the view exists, so the first title text and request use this value.
        if (AccountUtil.getInstance().hasLogin()) {
            dateCheckedPos = 1;
        } else {
            dateCheckedPos = 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is passed to the base class in the container argument.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_navi_home_quotation, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {

        mRefreshRecyclerView = rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Lets rows draw into the RecyclerView's padding area instead of being clipped at it.
        mRecyclerView.setClipToPadding(false);

        // A refresh records the page, then asks the appointer for the banner list with the current
        // category and page size.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.app_findBannerList(dateCheckedPos, mPage, mPageSize);

            }
        });
        // The page is stored before the request so respListData can tell from mPage whether the
        // answer is a first page.
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.app_findDynamicList(dateCheckedPos, mPage, mPageSize);
            }
        });

        // mBaseAdapter is null until initAdapter runs, so it must precede setAdapter and
        // getItemDecoration.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        cb_title = Views.find(rootView, R.id.cb_title);
        cb_title.setText(dateArray[dateCheckedPos]);
        cb_title.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the change to checked opens the popup; showSortFilter and the dismiss
                // listener uncheck the box from code, and that unchecked change does nothing here.
                if (isChecked) {
                    showSortFilter();
                }
            }
        });
        Views.find(rootView, R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginSearchArticleActivity(getContext());
            }
        });
    }

    public void initAdapter() {

        // Rows are plain Objects: position 0 holds a placeholder and every later position holds a
        // DynamicBean from respListData.
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {


                BaseViewHolder holder;
                // Because getItemViewType returns the position, only position 0 ever arrives here
                // with type 0.
                if (viewType == 0) {//轮播图banner
                    holder = new BaseViewHolder(LayoutInflater.from(getActivity()).
                            inflate(R.layout.item_banner_slider_view, parent, false), new BaseViewHolder.Callbacks<Object>() {


                        @Override
                        public void bind(BaseViewHolder holder, Object data) {
                            // The bound data is ignored; the banner always shows whatever
                            // mBannerList holds at bind time.
                            SliderViewBanner mSliderViewBanner = (SliderViewBanner) holder.itemView;

                            mSliderViewBanner.setData(mBannerList);
                            // Each bind makes the banner focusable in touch mode and moves focus
                            // to it.
                            mSliderViewBanner.setFocusableInTouchMode(true);
                            mSliderViewBanner.requestFocus();
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {

                        }
                    });

                } else {

                    holder = new BaseViewHolder(LayoutInflater.from(getActivity()).
                            inflate(R.layout.item_article_list, parent, false), new BaseViewHolder.Callbacks<Object>() {


                        @Override
                        public void bind(BaseViewHolder holder, Object data) {
                            // Non-DynamicBean data leaves the recycled views as they are.
                            if (data instanceof DynamicBean) {
                                DynamicBean bean = (DynamicBean) data;
                                holder.setNetImage(R.id.img_logo, bean.headimg);
                                holder.setText(R.id.tv_name, bean.nickname);

                                holder.setText(R.id.tv_title, bean.title);
                                holder.setText(R.id.tv_time, DateUtil.getSimpleTime(bean.createTime));
                                // For example, commentNum 3 and likeNum 5 give "评论3 ▪ 喜欢5".
                                holder.setText(R.id.tv_like, "评论" + bean.commentNum + " ▪ 喜欢" + bean.likeNum);

                                ImageView img_pic = holder.getView(R.id.img_pic);
                                // TextUtils.isEmpty is true for null as well as "", so a bean
                                // without an image URL hides the picture instead of loading it.
                                if (TextUtils.isEmpty(bean.img)) {
                                    img_pic.setVisibility(View.GONE);
                                } else {
                                    img_pic.setVisibility(View.VISIBLE);
                                    holder.setNetImage(R.id.img_pic, bean.img);
                                }

                                TextView tv_content = holder.getView(R.id.tv_content);
                                // Likewise, an empty or null body hides the content text so it
                                // takes no space.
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
                            // The cast holds because these holders are created only for positions
                            // above 0, which always contain DynamicBean items.
                            DynamicBean bean = (DynamicBean) getData().get(position);
                            // A tap on the author block, registered below, opens the author's page
                            // with userId turned into a string; any other tap opens the article.
                            if (view.getId() == R.id.ll_name) {
                                AppPageDispatch.beginPersonalHomepageActivity(getContext(), bean.userId + "");
                            } else {
                                AppPageDispatch.beginArticleDetailActivity(getContext(), bean.dynamicId);
                            }

                        }
                    });
                    // Marks ll_name as a child view whose clicks reach onItemClick with that view,
                    // so the id check above can tell it apart.
                    holder.setItemChildViewClickListener(R.id.ll_name);

                }


                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so no two positions share one and
                // RecyclerView never reuses a holder for another position.
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Zero offsets on every side, so rows sit directly against each other.
                outRect.set(0, 0, 0, 0);
            }
        };

    }

    @Override
    public void loadData() {
        // mPage is not changed here, so respListData replaces the rows only when mPage is already
        // 1 from an earlier refresh or load.
        mRefreshRecyclerView.showSwipeRefresh();
        // Always asks for the first page of the current category.
        appointer.app_findDynamicList(dateCheckedPos, 1, mPageSize);
    }


    //=====================标题==========================

    private CheckBox cb_title;


    /**
     * Signed-out users get a snackbar instead of the popup; signed-in users get a 160dp by 150dp
     * list anchored to the title, with the current category preselected.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showSortFilter() {
        if (!AccountUtil.getInstance().hasLogin()) {
            // This unchecked change reaches the listener in initView, which ignores it, so no
            // popup is opened again.
            cb_title.setChecked(false);
            showUnLoginSnackbar();
        } else {
            int pixWidth = getResources().getDimensionPixelSize(R.dimen.height_160dp);
            int pixHeight = getResources().getDimensionPixelSize(R.dimen.height_150dp);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.pop_item_select, R.id.ctv, dateArray);

            ListPopupWindow popWin = PopupWindowUtils.showPopupWindow(getContext(), cb_title, adapter, pixWidth, pixHeight, dateCheckedPos, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The title and index change at once; this listener only shows the refresh
                    // indicator and sends no request itself.
                    cb_title.setText(dateArray[position]);
                    dateCheckedPos = position;
                    mRefreshRecyclerView.showSwipeRefresh();
                }
            });
            // The box stays checked while the popup is open, and dismissing the popup unchecks it,
            // so the next tap checks it again and reopens the popup.
            cb_title.setChecked(true);
            popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    cb_title.setChecked(false);
                }
            });

        }
    }


    //============================接口返回处理=========================
    public void respBannerList(List<BannerBean> result) {
        // Only stored; the banner row picks it up the next time it is bound.
        mBannerList = result;
    }

    public void respListData(DynamicListBean listData) {

        // Paging state is ended before the null check, so it also ends when the response is null
        // or has no list.
        mRefreshRecyclerView.endPage();

        if (listData != null && listData.list != null) {
            // A first page replaces all rows: a placeholder at position 0 for the banner, then the
            // results, so 10 articles become 11 rows.
            if (mPage == 1) {
                List<DynamicBean> dyList = new ArrayList<>();
                dyList.add(new DynamicBean());//首项为轮播图占位
                dyList.addAll(listData.list);
                mBaseAdapter.setData(dyList);
            } else {
                // Later pages are appended after the existing rows, leaving the placeholder at
                // position 0.
                mBaseAdapter.addItems(listData.list);
            }

            // With mPageSize 10, a reply of 10 items calls showNextMore(mPage), while 7 or 0 items
            // call showNoMore; a full final page therefore allows one more request, which comes
            // back empty.
            if (listData.list.size() != mPageSize) {
                mRefreshRecyclerView.showNoMore();
            } else {
                mRefreshRecyclerView.showNextMore(mPage);
            }
        }
    }


    //====================刷新==========================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage event) {
        // Only a received push whose bean type is 2 reloads the first page; other types and
        // notification clicks change nothing here.
        if (event.getType().equals("UmengMessageHandler")) {

            PushMessageBean bean = (PushMessageBean) event.getObject();
            if (bean.type == 2) {
                loadData();
            }

        } else if (event.getType().equals("UmengNotificationClickHandler")) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventNaviHomeArticleFragment event) {
        if (event.getType().equals("reload")) {
            // The event's object is unboxed to int and used directly as an index into dateArray,
            // so it must be a non-null Integer from 0 to 2.
            dateCheckedPos = (int) event.getObject();
            cb_title.setText(dateArray[dateCheckedPos]);
            loadData();
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventLoginStatusMessage event) {
        if (event.getType().equals("login")) {


        } else if (event.getType().equals("logout")) {
        }
    }


}
