/*
 * Shows one user's photos as a paged vertical list where each row is one group of photos that
 * share the same createTime. Each fetched page is grouped in order of first appearance, and
 * linkedHashMap keeps every group across pages with its row position. Page 1 replaces both the map
 * and the adapter data. Later pages add photos to a group that is already shown and redraw that
 * row, and append any new groups as new rows. Each row is drawn by a FixedRecycleAlbumView sized
 * from the screen width, which loadData measures before starting the first refresh.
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

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.ArticleAlbumListAppointer;
import com.telvivo.recordnote.android.model.PhotoBean;
import com.telvivo.recordnote.android.model.PhotoListBean;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.utils.DeviceUtil;
import com.telvivo.recordnote.android.utils.LogUtil;
import com.telvivo.recordnote.android.widget.FixedRecycleAlbumView;
import com.telvivo.recordnote.android.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleAlbumListFragment extends BaseFragment {
    private ArticleAlbumListAppointer appointer = new ArticleAlbumListAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    /**
     * Page number of the last request; getPhotoGroup reads it to choose between replacing and
     * merging.
     */
    private int mPage;
    private int mPageSize = 10;
    /**
     * Zero until loadData runs; rows are laid out from this width.
     */
    private int screenWidth;
    private String otherUserID;
    /**
     * All groups loaded so far, keyed by createTime. Its insertion order matches the adapter's row
     * order, so later pages can find the row a key belongs to.
     */
    private Map<String, PhotoListBean> linkedHashMap = new LinkedHashMap<>();

    public static ArticleAlbumListFragment newInstance(String id) {

        Bundle args = new Bundle();
        args.putString("key_id", id);

        ArticleAlbumListFragment fragment = new ArticleAlbumListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so the two calls stay paired for the
        // fragment's lifetime.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            otherUserID = bundle.getString("key_id");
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
        container = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRefreshRecyclerView.setBackgroundResource(R.color.white);
        // With clipping off, rows can scroll into the list's padding area instead of being cut at
        // the padding edge.
        mRecyclerView.setClipToPadding(false);
        // Both callbacks store the page before requesting, because respListData passes mPage to
        // getPhotoGroup.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.app_findPhotoList(otherUserID,mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.app_findPhotoList(otherUserID,mPage, mPageSize);
            }
        });
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @SuppressWarnings("unchecked")
    public void initAdapter() {
        mBaseAdapter = new BaseAdapter(getActivity()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_fixed_recycle_album_view, viewGroup, false);

                BaseViewHolder holder = new BaseViewHolder(view, new BaseViewHolder.Callbacks() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        if (data instanceof PhotoListBean) {
                            final PhotoListBean bean = (PhotoListBean) data;
                            // Records the row index on the group when it is bound; getPhotoGroup
                            // later uses this value to redraw the row when a later page adds
                            // photos to the group.
                            bean.position = viewType;
                            FixedRecycleAlbumView fixedRecycleAlbumView = (FixedRecycleAlbumView) holder.itemView;
                            fixedRecycleAlbumView.setGridViewData(screenWidth, bean, new FixedRecycleAlbumView.OnPhotoClickListener() {
                                @Override
                                public void onMoreClick() {
                                }

                                @Override
                                public void onClick(int position, Object data) {
                                    LogUtil.LogD(viewType + "---" + position);
                                    // Opens the photo viewer with the index of the tapped photo
                                    // inside this group and the whole group.
                                    AppPageDispatch.beginPhotoViewActivity(getContext(),position,bean);
                                }
                            });
                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                    }

                });
                holder.setItemChildViewClickListener(R.id.img_logo);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Zero offsets on every side, so rows sit directly against each other.
                outRect.set(0, 0, 0, 0);
            }

            @Override
            public int getItemViewType(int position) {
                // One view type per position, so holders are not reused across positions.
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        // Width is measured before the refresh starts so that the first bind already has it.
        screenWidth = DeviceUtil.getScreenWidth(getActivity());
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respListData(PhotoListBean listData) {
        mRefreshRecyclerView.endPage();
        if ((listData == null) || (listData.list == null)) {
            return;
        }
        getPhotoGroup(mPage,listData.list);
        // The end-of-paging check counts raw photos, not groups. For example, 10 photos in 3
        // groups still requests the next page, while 7 photos ends paging.
        if (listData.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    /**
     * Groups one page of photos by createTime, keeping the order in which each time first appears,
     * then replaces or merges into the list depending on the page.
     */
    public void getPhotoGroup(int page,List<PhotoBean> photoList) {
        Map<String, PhotoListBean> tempMap = new LinkedHashMap<>();
        for (PhotoBean photo : photoList) {
            if (tempMap.containsKey(photo.createTime)) {
                PhotoListBean listBean = tempMap.get(photo.createTime);
                listBean.list.add(photo);
            } else {
                PhotoListBean listBean = new PhotoListBean();
                listBean.list = new ArrayList<>();
                listBean.list.add(photo);
                tempMap.put(photo.createTime, listBean);
            }
        }

        // Page 1 resets the whole list. For example, times A, A, B give the rows [A with 2 photos,
        // B with 1 photo].
        if (page == 1) {
            linkedHashMap = tempMap;
            List<PhotoListBean> photoGroupList = new ArrayList<>();
            for(Map.Entry<String,PhotoListBean> entry : linkedHashMap.entrySet()){
                PhotoListBean photoListBean = entry.getValue();
                photoListBean.time = entry.getKey();
                photoGroupList.add(photoListBean);
            }
            mBaseAdapter.setData(photoGroupList);
        } else {
            // On later pages, photos with a known time are added to the existing group and that
            // row is redrawn, while new times become new rows. For example, after [A, B], a page
            // with times B and C adds B's photo to row 1 and appends a row for C.
            List<PhotoListBean> photoGroupList = new ArrayList<>();
            for (Map.Entry<String, PhotoListBean> entry : tempMap.entrySet()) {
                String key = entry.getKey();
                PhotoListBean photoListBean = entry.getValue();
                if (linkedHashMap.containsKey(key)) {
                    PhotoListBean photoListAsContains = linkedHashMap.get(key);
                    photoListAsContains.list.addAll(photoListBean.list);
                    mBaseAdapter.notifyItemChanged(photoListAsContains.position);
                } else {
                    photoListBean.time = entry.getKey();
                    linkedHashMap.put(key, photoListBean);
                    photoGroupList.add(photoListBean);
                }
            }
            // Only groups not seen before are appended; an empty list is passed when every time on
            // the page was already shown.
            mBaseAdapter.addItems(photoGroupList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage event) {
        if (event.getType().equals("UmengMessageHandler")) {
            PushMessageBean pushMsg = (PushMessageBean) event.getObject();
            if (pushMsg.type == 2) {

            }
        } else if (event.getType().equals("UmengNotificationClickHandler")) {

        }
    }
}
