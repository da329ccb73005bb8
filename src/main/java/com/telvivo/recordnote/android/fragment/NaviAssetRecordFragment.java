/*
 * Shows a three-column grid of memo categories ending with a local add-category tile whose
 * classifyId is -1, and requires login before adding content. The refresh and load-more actions
 * store the page in mPage and call the appointer for mPageSize categories. respListData replaces
 * or appends rows by mPage and appends the -1 tile once a page comes back short. When nobody is
 * logged in, loadData skips the request and shows only that tile. EventBus handlers, registered
 * from onCreate to onDestroy, refresh on login changes and pushes and pass file ids to the
 * appointer for deletion.
 */
package com.telvivo.recordnote.android.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseDialog;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.dialog.MessageTwoAlertDialog;
import com.telvivo.recordnote.android.event.EventLoginStatusMessage;
import com.telvivo.recordnote.android.event.EventNaviAssetRecordFragment;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.NaviAssetRecordAppointer;
import com.telvivo.recordnote.android.model.ClassifyBean;
import com.telvivo.recordnote.android.model.ClassifyListBean;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Views;
import com.telvivo.recordnote.android.widget.GridSpacingItemDecoration;
import com.telvivo.recordnote.android.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 资产 - 备忘录
 */
public class NaviAssetRecordFragment extends BaseFragment {

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;

    private Button btn_rich_edit;

    /**
     * Created in the constructor with this fragment, before any view exists. It serves both the
     * category list request and the per-file deletion.
     */
    private NaviAssetRecordAppointer appointer;
    /**
     * Page of the latest request, set by both actions before calling the appointer. respListData
     * reads it to choose between replacing (page 1) and appending.
     */
    private int mPage;
    /**
     * A response with exactly this many categories means more may follow, so the add tile is held
     * back until a shorter page arrives.
     */
    private int mPageSize = 10;


    public static NaviAssetRecordFragment newInstance() {
        NaviAssetRecordFragment fragment = new NaviAssetRecordFragment();
        return fragment;
    }


    public NaviAssetRecordFragment() {
        this.appointer = new NaviAssetRecordAppointer(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_navi_asset_record, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        Views.find(rootView, R.id.btn_rich_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked first. A logged-out user gets the login dialog and nothing
                // else.
                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginDialog();
                    return;
                }
                // More than one item is needed because the add tile is itself an item. A list
                // holding only the -1 tile has size 1 and shows the toast, while one real category
                // plus the tile has size 2 and opens the editor.
                if (mBaseAdapter.getData() != null && mBaseAdapter.getData().size() > 1) {
                    AppPageDispatch.beginArticleRichEditActivity(getContext());
                } else {
                    showToast("请新增分类");
                }
            }
        });
        mRefreshRecyclerView = rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setClipToPadding(false);
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.app_findClassifyList(mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.app_findClassifyList(mPage, mPageSize);
            }
        });
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        // The three columns here must match the span count of the GridLayoutManager set on the
        // next line.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.margin_top_8dp), true));
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    @Override
    public void loadData() {
        // When logged in, only the refresh widget is started, and the request comes from the
        // refresh action. When logged out, no request is made: the grid is set to just the add
        // tile and paging is ended.
        if (AccountUtil.getInstance().hasLogin()) {
            mRefreshRecyclerView.showSwipeRefresh();
        } else {
            List<ClassifyBean> addList = new ArrayList<>();
            ClassifyBean bean = new ClassifyBean();
            bean.classifyId = -1;
            addList.add(bean);
            mBaseAdapter.setData(addList);
            mRefreshRecyclerView.showNoMore();
        }
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so holders are not reused across positions.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(NaviAssetRecordFragment.this.getActivity())
                        .inflate(R.layout.item_asset_record_grid, viewGroup, false), new BaseViewHolder.Callbacks() {
                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        ClassifyBean bean = (ClassifyBean) getData().get(position);
                        // The -1 tile checks login again because it can be tapped while logged
                        // out. Real categories open their detail page with the id as a string and
                        // the fixed argument 2.
                        if (bean.classifyId == -1) {
                            if (!AccountUtil.getInstance().hasLogin()) {
                                showLoginDialog();
                                return;
                            }
                            AppPageDispatch.beginArticleTypeAddActivity(NaviAssetRecordFragment.this.getContext());
                        } else {
                            AppPageDispatch.beginArticleTypeDetailActivity(NaviAssetRecordFragment.this.getContext(), bean.classifyId + "", 2);
                        }
                    }

                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        if (data instanceof ClassifyBean) {
                            // 数据绑定
                            ClassifyBean bean = (ClassifyBean) data;
                            // The -1 tile has no picture or title of its own, so it uses a local
                            // drawable and a fixed label instead of network data.
                            if (bean.classifyId == -1) {
                                ImageView img_logo = holder.getView(R.id.img_logo);
                                img_logo.setImageResource(R.drawable.pic_52x);
                                holder.setText(R.id.tv_name, "新增分类");
                            } else {
                                holder.setNetImage(R.id.img_logo, bean.pic);
                                holder.setText(R.id.tv_name, bean.title);
                            }
                        }
                    }
                });
                viewHolder.setItemChildViewClickListener(R.id.img_logo);
                return viewHolder;
            }

        };

    }

    public void respListData(ClassifyListBean listData) {
        mRefreshRecyclerView.endPage();
        if (listData != null && listData.list != null) {
            if (mPage == 1) {
                mBaseAdapter.setData(listData.list);
            } else {
                mBaseAdapter.addItems(listData.list);
            }
            // 是否显示新增分类按钮
            if (listData.list.size() != mPageSize) {
                // The add tile is appended after the rows of a short page, so it lands last. With
                // pages of 10 and 4, the grid ends with those 14 categories and then the tile. If
                // the categories exactly fill the last full page, the next request returns 0 rows,
                // which counts as short, and the tile is added then.
                List<ClassifyBean> addList = new ArrayList<>();
                ClassifyBean bean = new ClassifyBean();
                bean.classifyId = -1;
                addList.add(bean);
                mBaseAdapter.addItems(addList);
                mRefreshRecyclerView.showNoMore();
            } else {
                mRefreshRecyclerView.showNextMore(mPage);
            }
        } else {
            // On page 1, a missing response falls back to the tile alone. On a later page, a
            // missing response adds nothing.
            if (mPage == 1) {
                List<ClassifyBean> addList = new ArrayList<>();
                ClassifyBean bean = new ClassifyBean();
                bean.classifyId = -1;
                addList.add(bean);
                mBaseAdapter.setData(addList);
                mRefreshRecyclerView.showNoMore();
            }
        }
    }

    public void showLoginDialog() {
        // The title and button text are set in the show listener, once the dialog's views exist.
        // Only ok_btn is handled, and it opens the login page.
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
                tv_title.setText("您还没有登录！");
                Button ok_btn = Views.find((Dialog) dialog, R.id.ok_btn);
                ok_btn.setText("去登录");
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int dataPosition) {
                switch (view.getId()) {
                    case R.id.ok_btn:
                        AppPageDispatch.beginLogin(getActivity());
                        break;
                }
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage event) {
        if (event.getType().equals("UmengMessageHandler")) {
            PushMessageBean bean = (PushMessageBean) event.getObject();
            // Only push messages of type 2 lead to loadData, which also takes the logged-out path
            // when nobody is logged in.
            if (bean.type == 2) {
                loadData();
            }
        } else if (event.getType().equals("UmengNotificationClickHandler")) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventLoginStatusMessage event) {
        if (event.getType().equals("login")) {
            // Login and logout both start the refresh widget the same way, rather than going
            // through loadData.
            mRefreshRecyclerView.showSwipeRefresh();
        } else if (event.getType().equals("logout")) {
            mRefreshRecyclerView.showSwipeRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventNaviAssetRecordFragment event) {
        if (event.getType().equals("reload")) {
            mRefreshRecyclerView.showSwipeRefresh();
        } else if (event.getType().equals("deleteFilePicture")) {
            // The event object must be a List of String file ids. Each id gets its own deleteFile
            // call in list order, and an empty list sends none.
            List<String> fileIds = (List<String>) event.getObject();
            for (String id : fileIds) {
                appointer.deleteFile(id);
            }
        }
    }

}
