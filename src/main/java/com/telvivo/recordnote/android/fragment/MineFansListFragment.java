/*
 * Shows the current user's fans as a list grouped under letter headers, with a letter sidebar that
 * jumps to a group and a search box that re-runs the query. Refresh, load-more and search all go
 * through appointer.user_findMyFansList(search), and results come back through respListData.
 * respListData groups them by initial, flattens them into header rows and user rows, and records
 * where each header sits in mKeyPosi. Touching a letter looks up mKeyPosi and calls move, and the
 * scroll listener finishes the alignment when the target was off screen. The fragment registers
 * with EventBus in onCreate and unregisters in onDestroy, and a type-2 push message reloads the
 * list.
 */
package com.telvivo.recordnote.android.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.MineFansListAppointer;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.model.UserBreafBean;
import com.telvivo.recordnote.android.model.UserBreafSortBean;
import com.telvivo.recordnote.android.utils.DeviceUtil;
import com.telvivo.recordnote.android.utils.LogUtil;
import com.telvivo.recordnote.android.utils.Views;
import com.telvivo.recordnote.android.widget.RefreshRecyclerView;
import com.telvivo.recordnote.android.widget.SwipeItemLayout;
import com.telvivo.recordnote.android.widget.assort.AssortPinyinUsersList;
import com.telvivo.recordnote.android.widget.assort.AssortView;
import com.telvivo.recordnote.android.widget.assort.HashList;
import com.telvivo.recordnote.android.widget.assort.LanguageComparator_CN;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的粉丝
 */

public class MineFansListFragment extends BaseFragment {
    /**
     * The only request path used here; refresh, load-more and search all call it with the current
     * search term.
     */
    private MineFansListAppointer appointer;
    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;
    private BaseAdapter mBaseAdapter;
    private int mPage;
    private int mPageSize = 10;
    private AssortView assortView;
    private PopupWindow popupWindow;
    /**
     * Ungrouped list from the last response, kept so removeData can drop the matching user from
     * it.
     */
    private List<UserBreafBean> mUserBreafBean;
    /**
     * Replaced with a new instance on every sort(), so groups from an earlier response never carry
     * over.
     */
    private AssortPinyinUsersList assort = new AssortPinyinUsersList();
    private LanguageComparator_CN cnSort = new LanguageComparator_CN();
    /**
     * Maps a group letter to the adapter position of its header row; setKeyPosition rebuilds it
     * whenever the flattened list changes.
     */
    private Map<String, Integer> mKeyPosi = new HashMap<>();
    private EditText tv_comment_bottom;
    /**
     * Empty until a search is submitted. Only a non-empty submission replaces it, and later
     * refreshes and load-mores reuse it.
     */
    private String search = "";
    /**
     * Picks between the animated path and the jump path in move() and in RecyclerViewListener.
     */
    private boolean smoothScroll;//是否平滑滚动

    private int mIndex = 0;  // 要显示的位置
    private boolean move = false; // 用来控制是否在滚动回调里再校正到目标位置
    private LinearLayoutManager mLinearLayoutManager;
    public MineFansListFragment() {
        super();
        appointer = new MineFansListAppointer(this);
    }

    public static MineFansListFragment newInstance() {
        MineFansListFragment fragment = new MineFansListFragment();
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this); // 註冊事件服務
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); // 註銷登錄事件服務
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mine_fans_list, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(final View rootView) {
        mRefreshRecyclerView = rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setClipToPadding(false);
        // Refresh and load-more do the same thing: store the page and re-run the query with the
        // current search term.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_findMyFansList(search);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_findMyFansList(search);
            }
        });

        // The adapter must exist before setAdapter and addItemDecoration use it; its
        // getItemOffsets supplies the decoration spacing.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(getActivity()));
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        mRecyclerView.addOnScrollListener(new MineFansListFragment.RecyclerViewListener());

        assortView = Views.find(rootView, R.id.assort);
        assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            // One bubble view is inflated per listener and reused by every popup it creates.
            View layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_menu_layout, null);
            TextView text = layoutView.findViewById(R.id.content);
            @Override
            public void onTouchAssortListener(String letter) {
                if (popupWindow!=null){
                    text.setText(letter);
                }else {
                    popupWindow = new PopupWindow(layoutView,
                            DeviceUtil.getScreenWidth(getActivity())/6,
                            DeviceUtil.getScreenWidth(getActivity())/6, false);
                    // 显示窗口
                    popupWindow.showAtLocation(getActivity().getWindow()
                            .getDecorView(), Gravity.CENTER, 0, 0);
                }
                text.setText(letter);
                // A letter with no header in the list, such as one with no users, only updates the
                // bubble and does not scroll.
                if (mKeyPosi.containsKey(letter)) {
                    move(mKeyPosi.get(letter));
                }
            }

            @Override
            public void onTouchAssortUP() {
                if (popupWindow!=null){
                    popupWindow.dismiss();
                }
                popupWindow = null;
            }
        });

        tv_comment_bottom = Views.find(rootView, R.id.tv_comment_bottom);
        tv_comment_bottom.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.LogD("onEditorAction",""+actionId);
                // Send, search and Enter count as submit, as does IME_NULL, which hardware Enter
                // reports.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == KeyEvent.KEYCODE_ENTER
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_NULL) {
                    String comment = tv_comment_bottom.getText().toString();
                    // Empty input returns false, so the editor handles the action normally and the
                    // previous search term stays in effect.
                    if (!TextUtils.isEmpty(comment)) {
                        showProgress();
                        hideSoftKeyboard();
                        search = comment;
                        appointer.user_findMyFansList(search);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void initAdapter(){
        // Header rows use the index layout and show the group letter. Every other view type uses
        // the fan row layout with nickname and avatar.
        mBaseAdapter = new BaseAdapter<UserBreafSortBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int type) {
                BaseViewHolder holder;
                if (type == 0){
                    holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_mine_fans_index, parent, false),
                            new BaseViewHolder.Callbacks() {
                                @Override
                                public void bind(BaseViewHolder holder, Object data) {
                                    UserBreafSortBean bean = (UserBreafSortBean) data;
                                    TextView tv = (TextView) holder.itemView;
                                    tv.setText(bean.alpha);
                                }

                                @Override
                                public void onItemClick(BaseViewHolder holder, View view, int position) {

                                }
                            });
                    holder.setItemChildViewClickListener(R.id.img_logo);
                }else{
                    holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_mine_fans_list, parent, false),
                            new BaseViewHolder.Callbacks() {
                                @Override
                                public void bind(BaseViewHolder holder, Object data) {
                                    UserBreafSortBean bean = (UserBreafSortBean) data;
                                    holder.setText(R.id.tv_name, bean.nickname);
                                    // The avatar request is skipped when the bean has no image
                                    // URL.
                                    if (!TextUtils.isEmpty(bean.headimg)) {
                                        holder.setNetImage(R.id.img_logo, bean.headimg);
                                    }
                                }

                                @Override
                                public void onItemClick(BaseViewHolder holder, View view, int position) {
                                    // Opens the fan's personal page, passing the numeric userId as
                                    // a string.
                                    UserBreafSortBean bean = getData().get(position);
                                    AppPageDispatch.beginPersonalHomepageActivity(getContext(), bean.userId + "");
                                }
                            });
                    holder.setItemChildViewClickListener(R.id.main);
                }
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // The view type is the userId itself, so 0 selects the header layout and any
                // nonzero id takes the user-row branch.
                UserBreafSortBean bean = getData().get(position);
                return bean.userId;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 1dp gap under every row, headers included.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.height_1dp));
            }
        };
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
    }


    /*
        结果回调
     */
    public void respListData(List<UserBreafBean> bean){
        // The whole list arrives in one response: it is regrouped, flattened and set on the
        // adapter, then paging is closed with showNoMore after every result. For example, if
        // grouping yields A with Anna and B with Bob and Ben, the rows are [A, Anna, B, Bob, Ben]
        // and mKeyPosi becomes {A=0, B=2}.
        mUserBreafBean = bean;
        sort();
        mBaseAdapter.setData(getUserBreafSortBeanList());
        mRefreshRecyclerView.endPage();
        mRefreshRecyclerView.showNoMore();
    }

    //按拼音首字母分组排序
    private void sort() {
        assort =  new AssortPinyinUsersList();
        for (UserBreafBean ubf : mUserBreafBean) {
            assort.getHashList().add(ubf);
        }
        // Orders the group keys with the Chinese-aware comparator, which sets the order of headers
        // in the flattened list.
        assort.getHashList().sortKeyComparator(cnSort);
    }

    /**
     * 展开后数据集合
     */
    public List<UserBreafSortBean> getUserBreafSortBeanList() {
        List<UserBreafSortBean> allSortList = new ArrayList<>();
        HashList<String, UserBreafBean> hashList = assort.getHashList();
        // Each group emits its header row first, then one row per member in the group's stored
        // order.
        for (int i = 0; i < hashList.size(); i++) {
            String alphaKey = hashList.getKeyIndex(i);
            UserBreafSortBean ubsKey = new UserBreafSortBean();
            ubsKey.alpha = alphaKey;
            allSortList.add(ubsKey);
            List<UserBreafBean> ubfList = hashList.getValueListIndex(i);
            for (UserBreafBean ubf : ubfList) {
                UserBreafSortBean ubsValue = new UserBreafSortBean(ubf);
                // Member rows also carry their group letter, so every row knows which section it
                // belongs to.
                ubsValue.alpha = alphaKey;
                allSortList.add(ubsValue);
            }
        }
        // Header positions are recomputed on every flatten so sidebar jumps match the list just
        // built.
        setKeyPosition(allSortList);
        return allSortList;
    }

    public void setKeyPosition(List<UserBreafSortBean> allSortList){
        mKeyPosi.clear();
        for (int i = 0; i < allSortList.size(); i++) {
            UserBreafSortBean bean = allSortList.get(i);
            bean.position = i;
            // Rows with userId 0 are treated as headers; only their positions go into mKeyPosi.
            if (bean.userId == 0) {
                mKeyPosi.put(bean.alpha, bean.position);
            }
        }
    }

    /**
     * Expects position to be a user row with a row before it, which always holds because a header
     * precedes each group's members. If the removed user is the last in its group, the header is
     * removed along with it.
     */
    public void removeData(int position){
        List<UserBreafSortBean> allSortList = mBaseAdapter.getData();
        UserBreafSortBean preBean = allSortList.get(position-1);
        UserBreafSortBean curBean = allSortList.get(position);
        UserBreafSortBean nextBean;
        if (position+1 == allSortList.size()){
            nextBean = null;
        }else{
            nextBean = allSortList.get(position+1);
        }
        // Example with [A, Anna, B, Bob]. Removing Anna (1): the previous row A and the next row B
        // are both headers, so removeData(0,2) leaves [B, Bob]. Removing Bob (3): there is no next
        // row and B is a header, so rows 2 and 3 go. Any other case removes one row.
        if (nextBean == null && preBean.userId == 0) {
            mBaseAdapter.removeData(position-1,2);
        }else if(nextBean != null&&nextBean.userId ==0 &&preBean.userId == 0){
            mBaseAdapter.removeData(position-1,2);
        }else {
            mBaseAdapter.removeData(position);
        }
        // Positions shift after a removal, so header offsets are rebuilt from the adapter's
        // current data.
        setKeyPosition(mBaseAdapter.getData());
        // Drops the first raw entry with the same userId; the break ends the loop right after
        // remove, before the iterator advances again.
        for (UserBreafBean ubb :mUserBreafBean){
            if (ubb.userId == curBean.userId){
                mUserBreafBean.remove(ubb);
                break;
            }
        }
    }

    /**
     * Reads from the grouping built by the last sort(), addressed by group index and index within
     * that group.
     */
    public UserBreafBean getChild(int group, int child){
        return assort.getHashList().getValueIndex(group, child);
    }


    private void move(int n){
        // Guards against letters whose stored position no longer fits the adapter; shows a toast
        // instead of scrolling.
        if (n < 0 || n >= mBaseAdapter.getItemCount()) {
            showToast("超出范围了");
        } else {
            mIndex = n;
            // Stops any fling in progress so it cannot carry the list past the target.
            mRecyclerView.stopScroll();
            if (smoothScroll) {
                smoothMoveToPosition(n);
            } else {
                moveToPosition(n);
            }
        }
    }

    private void smoothMoveToPosition(int n) {
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        // A target at or above the first visible row becomes the top row after scrolling. A
        // visible target is aligned by scrolling its current top offset; for example, with first
        // visible 5 and target 8, child 3 at top 240px gives smoothScrollBy(0, 240). A target
        // below the screen only comes into view at the bottom, so move is set and the listener
        // finishes the alignment.
        if (n <= firstItem) {
            mRecyclerView.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.smoothScrollBy(0, top);
        } else {
            mRecyclerView.smoothScrollToPosition(n);
            move = true;
        }

    }

    private void moveToPosition(int n) {
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        // Same three cases as smoothMoveToPosition, but jumps without animation.
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
            move = true;
        }
    }

    /**
     * Finishes a jump to a row that started below the screen: once the target has come into view,
     * it scrolls by that row's top so it sits at the top.
     */
    class RecyclerViewListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // In smooth mode the correction waits until the scroll comes to rest, when the
            // target's child index can be trusted.
            if (move && newState == RecyclerView.SCROLL_STATE_IDLE && smoothScroll) {
                // The flag is cleared before correcting, so the scroll caused by the correction
                // does not trigger it again.
                move = false;
                int n = mIndex - mLinearLayoutManager.findFirstVisibleItemPosition();
                // Skips the correction if the target is still not among the attached children.
                if (0 <= n && n < mRecyclerView.getChildCount()) {
                    int top = mRecyclerView.getChildAt(n).getTop();
                    mRecyclerView.smoothScrollBy(0, top);//调用 smoothScrollToPosition(n) 无效，需用smoothScrollBy代替。
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // In jump mode, the first onScrolled after scrollToPosition already has the target
            // laid out, so the correction runs there.
            if (move && !smoothScroll) {
                move = false;
                int n = mIndex - mLinearLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < mRecyclerView.getChildCount()) {
                    int top = mRecyclerView.getChildAt(n).getTop();
                    mRecyclerView.scrollBy(0, top);
                }
            }
        }
    }

    /**
     * 友盟推送消息的接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage event) {
        // Event kinds are told apart by string. A received message whose bean type is 2 reloads
        // the list; the notification-click branch takes no action.
        if (event.getType().equals("UmengMessageHandler")) {
            PushMessageBean bean = (PushMessageBean) event.getObject();
            if(bean.type ==2){
                this.loadData();
            }
        } else if (event.getType().equals("UmengNotificationClickHandler")) {
        }
    }
}
