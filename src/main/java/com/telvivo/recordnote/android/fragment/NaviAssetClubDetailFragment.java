/*
 * Shows one cooperative item, chosen by the dynamic id in the host activity's intent, as a header
 * card followed by a paged list of edit log entries. A pull-to-refresh asks the appointer for the
 * item info. respCoopInfo stores that info, rebuilds the options menu, and then requests the
 * current log page. respListData then fills the list, putting a placeholder at position 0 that the
 * header row draws from the stored info. Load-more only fetches further log pages. The header's
 * member grid drives invite, remove-mode and member-removal requests, whose results come back
 * through respEdtiCoop. A type 2 push message on the event bus triggers a reload.
 */
package com.telvivo.recordnote.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.event.DispatchEventBusUtils;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.NaviAssetClubDetailAppointer;
import com.telvivo.recordnote.android.model.CoopInfoBean;
import com.telvivo.recordnote.android.model.CoopLogBean;
import com.telvivo.recordnote.android.model.CoopLogListBean;
import com.telvivo.recordnote.android.model.DynamicDetailBean;
import com.telvivo.recordnote.android.model.MemberBean;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.DateUtil;
import com.telvivo.recordnote.android.widget.GridSpacingItemDecoration;
import com.telvivo.recordnote.android.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NaviAssetClubDetailFragment extends BaseFragment {
    /**
     * All server requests and dialogs go through this appointer, which is built around this
     * fragment; results come back through the public resp methods below.
     */
    private NaviAssetClubDetailAppointer appoint = new NaviAssetClubDetailAppointer(this);
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private RefreshRecyclerView mRefreshRecyclerView;
    /**
     * Set by the refresh and load-more actions before each request. In respListData the value 1
     * means the adapter is replaced rather than appended to.
     */
    private int mPage;
    /**
     * Compared with the size of each returned page to decide whether another page may exist.
     */
    private int mPageSize = 10;
    /**
     * Passed when opening the rich edit screen and matched again in onActivityResult.
     */
    private static int REQUEST_CODE_MODIFY_CONTENT = 200;
    /**
     * Stays null until respCoopInfo runs. The header row binds from it, and the options menu stays
     * empty while it is null.
     */
    private CoopInfoBean mCoopInfoBean;
    private String mDynamicId;
    /**
     * initMemberListView runs on every header bind. This flag makes the spacing decoration and
     * grid layout manager get added only once, because each addItemDecoration call adds more
     * spacing.
     */
    private boolean isFirstLoad = true;

    public static NaviAssetClubDetailFragment newInstance() {
        NaviAssetClubDetailFragment fragment = new NaviAssetClubDetailFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so push events arrive for the whole
        // fragment lifetime, including while its view is torn down.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
        // The id comes from the host activity's intent rather than from fragment arguments, which
        // is why newInstance takes nothing. It is null if the extra is absent.
        mDynamicId = getActivity().getIntent().getStringExtra("key_dynamic_Id");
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
        // A refresh fetches the item info first. The log page is only requested from respCoopInfo,
        // so page-1 logs always arrive after fresh header data.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appoint.user_findCoopInfo(mDynamicId);
            }
        });
        // Load-more skips the info request and asks for the next log page directly.
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appoint.user_findCoopLogList(mDynamicId, mPage, mPageSize);
            }
        });

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder;
                // getItemViewType returns the position, so view type 0 is exactly position 0, the
                // header slot, and every other position uses the record layout. Each position also
                // gets its own view type, so holders are never shared between rows.
                if (viewType == 0) {
                    holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_asset_club_detail_head,
                            parent, false), new BaseViewHolder.Callbacks() {
                        @Override
                        public void bind(BaseViewHolder holder, Object obj) {
                            // The bound object at position 0 is only an empty placeholder, so the
                            // header reads the stored info instead.
                            CoopInfoBean bean = mCoopInfoBean;
                            holder.setText(R.id.tv_title, bean.title);
                            holder.setText(R.id.tv_name, bean.nickname);
                            holder.setText(R.id.tv_create_time, "创建于 " + DateUtil.getSimpleTime(bean.createTime));
                            holder.setNetImage(R.id.img_create_img, bean.headimg);
                            holder.setText(R.id.tv_invited_member, "已加入成员 共" + bean.memMun + "人");
                            RecyclerView recyclerView_member = holder.getView(R.id.recyclerView_member);
                            // Each header bind builds a fresh member adapter from bean.memList.
                            initMemberListView(recyclerView_member, bean.memList, bean.authorId);
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                            if (view.getId() == R.id.tv_inviting_member) {
                                AppPageDispatch.beginCoopInvitingMemberActivity(getContext(), mDynamicId);
                            } else if (view.getId() == R.id.btn_submit) {
                                // Fetches the full dynamic detail; respDynamicDetail then opens
                                // the editor with it.
                                appoint.app_getDynamic(mDynamicId);
                            } else if (view.getId() == R.id.tv_title) {
                                AppPageDispatch.beginArticleDetailActivity(getContext(), mDynamicId);
                            }
                        }
                    });
                    // Only these three child views are routed to onItemClick above.
                    holder.setItemChildViewClickListener(R.id.tv_inviting_member, R.id.btn_submit, R.id.tv_title);

                } else {
                    holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_asset_club_detail_record,
                            parent, false), new BaseViewHolder.Callbacks() {
                        @Override
                        public void bind(BaseViewHolder holder, Object obj) {
                            // Objects that are not CoopLogBean leave the row's views as inflated.
                            if (obj instanceof CoopLogBean) {
                                CoopLogBean bean = (CoopLogBean) obj;
                                holder.setText(R.id.tv_msg_type, bean.nickname);
                                holder.setText(R.id.tv_time, "编辑于" + DateUtil.getSimpleTime(bean.createTime));
                            }
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                        }
                    });
                    holder.setItemChildViewClickListener(R.id.img_logo);
                }
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Log rows and the header get no extra spacing.
                outRect.set(0, 0, 0, 0);
            }
        };
    }

    @Override
    public void loadData() {
        // Used both for the initial load and for push-driven reloads. It does not call the
        // appointer itself; it only shows the refresh widget's loading state.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respDynamicDetail(DynamicDetailBean result) {
        if (result != null) {
            // The detail result is tagged with this page's id before it goes to the editor.
            result.dynamicId = mDynamicId;
            // The result comes back to onActivityResult under REQUEST_CODE_MODIFY_CONTENT.
            AppPageDispatch.beginArticleRichEditActivity(this, result, REQUEST_CODE_MODIFY_CONTENT);
        }
    }

    public void respCoopInfo(CoopInfoBean result) {
        // Called once per info response, before the info is stored for the header and menu.
        result.addCreateMember();
        mCoopInfoBean = result;
        // Forces onCreateOptionsMenu to run again now that the author id is known.
        getActivity().invalidateOptionsMenu();
        // Uses whatever page the refresh action last set.
        appoint.user_findCoopLogList(mDynamicId, mPage, mPageSize);
    }

    public void respListData(CoopLogListBean listData) {
        // Ended first so the paging state closes even when the response is null.
        mRefreshRecyclerView.endPage();
        if (listData != null && listData.list != null) {
            // Counted before the header slot goes in, so a full page of logs offers the next one.
            int size = listData.list.size();
            // Example: page 1 with 10 logs becomes 11 items (placeholder plus logs), and since
            // size 10 equals mPageSize, showNextMore(1) follows. Page 2 with 4 logs appends 4
            // items and calls showNoMore.
            if (mPage == 1) {
                listData.list.add(0, new CoopLogBean());
                mBaseAdapter.setData(listData.list);
            } else {
                mBaseAdapter.addItems(listData.list);
            }
            if (size != mPageSize) {
                mRefreshRecyclerView.showNoMore();
            } else {
                mRefreshRecyclerView.showNextMore(mPage);
            }
        } else if (mPage == 1) {
            List<CoopLogBean> clbs = new ArrayList<>();
            clbs.add(new CoopLogBean());
            mBaseAdapter.setData(clbs);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (mCoopInfoBean != null) {
            // Picks between two menu layouts by comparing the logged-in user's id with the author
            // id: one for the author, the other for everyone else.
            if (AccountUtil.getInstance().getUserInfo().userId == mCoopInfoBean.authorId) {
                inflater.inflate(R.menu.menu_coop_info_exit_a, menu);
            } else {
                inflater.inflate(R.menu.menu_coop_info_exit_b, menu);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.action_dismiss) {
            // Edit type 1 is sent for dismiss and type 2 for exit, with no member id or view.
            // respEdtiCoop finishes the activity for any type other than 3.
            appoint.showDialogEditMember(1, mDynamicId, null, null, 0);
        } else if (id == R.id.action_exit) {
            appoint.showDialogEditMember(2, mDynamicId, null, null, 0);
        }
        // Returns the superclass result rather than reporting the item as handled here.
        return super.onOptionsItemSelected(item);
    }

    public void respEdtiCoop(int type, RecyclerView memberView, int position) {
        // Other screens are notified over the event bus before this fragment acts on the result.
        DispatchEventBusUtils.sendMsg_assetClubDetail_edtiCoop();
        if (type == 3) {
            // The view is the member grid passed in at click time, and its adapter is the one set
            // in initMemberListView. position is the index that was clicked.
            BaseAdapter<MemberBean> memberAdapter = (BaseAdapter<MemberBean>) memberView.getAdapter();
            memberAdapter.removeData(position);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Builds the grid of members for the header. If the current user is the author, it also
     * appends an invite tile and a remove-mode tile. The list passed in is changed in place.
     */
    public void initMemberListView(RecyclerView memberView, List<MemberBean> memList, final int authorId) {
        BaseAdapter<MemberBean> memberAdapter = new BaseAdapter<MemberBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder;
                holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_coop_member_grid,
                        parent, false), new BaseViewHolder.Callbacks() {
                    @Override
                    public void bind(BaseViewHolder holder, Object obj) {
                        if (obj instanceof MemberBean) {
                            final MemberBean bean = (MemberBean) obj;
                            // type_local 0 is a real member, 1 is the invite tile and 2 is the
                            // remove-mode toggle; only real members load a network image.
                            if (bean.type_local == 0) {
                                holder.setNetImage(R.id.cimg_head, bean.heading);
                                ImageView img_delete = holder.getView(R.id.img_delete);

                                //编辑模式中 只显示非作者成员
                                if (bean.isEditModel && bean.menId != authorId)
                                    img_delete.setVisibility(View.VISIBLE);
                                else
                                    img_delete.setVisibility(View.GONE);
                                holder.setText(R.id.tv_name, bean.nickname);
                            } else if (bean.type_local == 1) {
                                ImageView cimg_head = holder.getView(R.id.cimg_head);
                                cimg_head.setImageResource(bean.type_res);
                                ImageView img_delete = holder.getView(R.id.img_delete);
                                img_delete.setVisibility(View.GONE);
                                holder.setText(R.id.tv_name, bean.nickname);
                            } else if (bean.type_local == 2) {
                                ImageView cimg_head = holder.getView(R.id.cimg_head);
                                cimg_head.setImageResource(bean.type_res);
                                ImageView img_delete = holder.getView(R.id.img_delete);
                                img_delete.setVisibility(View.GONE);
                                holder.setText(R.id.tv_name, bean.nickname);

                            }
                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // The clicked item is looked up in this adapter's own data list.
                        MemberBean bean = getData().get(position);
                        if (view.getId() == R.id.img_delete) {
                            if (bean.type_local == 0) {
                                // Only real members can be removed. The dialog gets edit type 3,
                                // the member id as a string, and the grid and position so
                                // respEdtiCoop can drop that row.
                                appoint.showDialogEditMember(3, mDynamicId, bean.menId + "", memberView, position);
                            }
                        } else {
                            if (bean.type_local == 0) {
                                AppPageDispatch.beginPersonalHomepageActivity(getContext(), bean.menId + "");
                            } else if (bean.type_local == 1) {
                                // Tapping the head image does what the tile type calls for: open a
                                // member's page, open the invite list, or toggle remove mode.
                                AppPageDispatch.beginCoopInviteMemberListActivity(getContext(), mDynamicId + "");
                            } else if (bean.type_local == 2) {
                                //显隐是否可以移除成员
                                switchModel();
                            }
                        }
                    }
                });
                // Clicks on both the delete badge and the head image reach onItemClick.
                holder.setItemChildViewClickListener(R.id.img_delete, R.id.cimg_head);
                return holder;
            }

            /**
             * 切换编辑模式(删除成员)
             */
            public void switchModel() {
                // Flips isEditModel on every real member and on the toggle tile, then swaps the
                // toggle's label and icon between cancel and remove; the invite tile is untouched.
                // Redrawing all rows lets bind show or hide each delete badge.
                List<MemberBean> memberBeanList = getData();
                for (MemberBean bean : memberBeanList) {
                    if (bean.type_local == 0) {
                        bean.isEditModel = !bean.isEditModel;
                    } else if (bean.type_local == 2) {
                        bean.isEditModel = !bean.isEditModel;
                        if (bean.isEditModel) {
                            bean.nickname = "取消";
                            bean.type_res = R.drawable.icon_coop_cancle_member;
                        } else {
                            bean.nickname = "移除";
                            bean.type_res = R.drawable.icon_coop_edit_member;
                        }

                    }
                }
                notifyDataSetChanged();
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
        memberView.setAdapter(memberAdapter);
        if (isFirstLoad) {
            isFirstLoad = false;
            // Five columns, matching the GridLayoutManager below, with edge spacing turned on.
            memberView.addItemDecoration(new GridSpacingItemDecoration(5, getResources().getDimensionPixelSize(R.dimen.margin_top_5dp), true));
            memberView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        }
        // The last-item check keeps the two tiles from being added twice. After the first append
        // the last item is the remove-mode tile (type 2), so a rebind of the same memList adds
        // nothing.
        if (AccountUtil.getInstance().getUserInfo().userId == authorId) {
            MemberBean bean = memList.get(memList.size() - 1);
            if (bean.type_local == 0) {
                MemberBean inviteMem = new MemberBean();
                inviteMem.type_local = 1;
                inviteMem.nickname = "邀请";
                inviteMem.type_res = R.drawable.icon_coop_invite_member;
                memList.add(inviteMem);
                MemberBean deleteMem = new MemberBean();
                deleteMem.type_local = 2;
                deleteMem.nickname = "移除";
                deleteMem.type_res = R.drawable.icon_coop_edit_member;
                memList.add(deleteMem);
            }
        }
        memberAdapter.setData(memList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_MODIFY_CONTENT && resultCode == Activity.RESULT_OK) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage event) {
        // Only a received message of type 2 reloads the page; notification clicks are ignored
        // here.
        if (event.getType().equals("UmengMessageHandler")) {
            PushMessageBean bean = (PushMessageBean) event.getObject();
            if (bean.type == 2) {
                loadData();
            }
        } else if (event.getType().equals("UmengNotificationClickHandler")) {

        }
    }
}
