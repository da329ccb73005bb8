/*
 * Shows the logged-in user's message list, loaded page by page: a header row summing up likes,
 * then comment rows and invite rows. Pull-to-refresh and load-more both store the requested page
 * in mPage and ask NaviMsgAppointer for it. respListData takes the response. On page 1 it keeps
 * the whole MessageListBean for the header and puts a blank MessageBean first, so adapter position
 * 0 is the header. EventBus login, logout and notification-click events swap between the list and
 * the logged-out panel or start a refresh, which is why registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.telvivo.recordnote.android.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.event.EventLoginStatusMessage;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.NaviMsgAppointer;
import com.telvivo.recordnote.android.model.MessageBean;
import com.telvivo.recordnote.android.model.MessageListBean;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.DateUtil;
import com.telvivo.recordnote.android.utils.Views;
import com.telvivo.recordnote.android.widget.RefreshRecyclerView;
import com.telvivo.recordnote.android.widget.SwipeItemLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NaviMsgFragment extends BaseFragment {

    /**
     * Sends the list and delete requests. It is built with this fragment as its argument.
     */
    private NaviMsgAppointer appointer = new NaviMsgAppointer(this);

    private RefreshRecyclerView mRefreshRecyclerView;
    private BaseAdapter mBaseAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The page last requested by refresh or load-more. respListData reads it to choose between
     * replacing and appending, so it is set before each request is sent.
     */
    private int mPage;
    /**
     * Sent with every request and compared with the returned count to decide whether a further
     * page exists.
     */
    private int mPageSize = 10;
    private TextView tv_bell;
    /**
     * The response from the latest page-1 load, which the header row binds from. Until the first
     * page-1 response it is null, and the header keeps its inflated content.
     */
    private MessageListBean mMessageListBean;
    /**
     * Panel shown in place of the list while no user is logged in.
     */
    private LinearLayout ll_msg_logout;

    public static NaviMsgFragment newInstance() {
        NaviMsgFragment fragment = new NaviMsgFragment();
        return fragment;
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_navi_msg, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setClipToPadding(false);
        // Refresh and load-more send the same request and differ only in the page the widget
        // passes in. respListData treats page 1 as a reset.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_findMessageList(mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_findMessageList(mPage, mPageSize);
            }
        });
        // Must run before setAdapter and addItemDecoration, because both read mBaseAdapter.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        // Passes touch events to the SwipeItemLayout rows of the list.
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // 右上角铃铛
        tv_bell = Views.find(rootView, R.id.tv_bell);
        tv_bell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the selected state removes the bell highlight that the header bind sets
                // when isSysMsg is 1. The next header bind can set it again.
                if (AccountUtil.getInstance().hasLogin()) {
                    tv_bell.setSelected(false);
                    AppPageDispatch.beginSystemMessageListActivity(getContext());
                } else {
                    showUnLoginSnackbar();
                }
            }
        });

        ll_msg_logout = Views.find(rootView, R.id.ll_msg_logout);
        Views.find(rootView, R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginLogin(getActivity());
            }
        });
    }

    /**
     * @描述 初始化适配器
     */
    public void initAdapter() {
        // Each row layout is chosen by getItemViewType below: 0 is the header, 1 is a comment row
        // and 2 is an invite row.
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = null;
                if (viewType == 0) {
                    holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_navi_msg_list_head, parent, false), new BaseViewHolder.Callbacks() {

                        @Override
                        public void bind(BaseViewHolder holder, Object data) {
                            if (mMessageListBean != null) {
                                // The header bind also sets the bell outside the list: isSysMsg 1
                                // selects it, and any other value clears it.
                                if (mMessageListBean.isSysMsg == 1) {
                                    tv_bell.setSelected(true);
                                } else {
                                    tv_bell.setSelected(false);
                                }

                                TextView tv_state = holder.getView(R.id.tv_state);
                                // With zero likes the row shows placeholder text and a local
                                // image. Otherwise it shows the first liker's nickname in a
                                // coloured font tag followed by the count. For example, likeNum 3
                                // puts 3 into the sentence after the nickname.
                                if (mMessageListBean.likeNum == 0) {
                                    holder.setText(R.id.tv_name, "暂无点赞");
                                    tv_state.setText("");
                                    ((ImageView) holder.getView(R.id.img_logo)).setImageResource(R.drawable.case_pic_82x);
                                    tv_state.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_342x, 0, 0, 0);
                                } else {
                                    String str = "<font color='#FE5960'>" + mMessageListBean.likeNickname + "</font>" + "等" + mMessageListBean.likeNum + "人赞了你";
                                    holder.setText(R.id.tv_name, Html.fromHtml(str));
                                    tv_state.setText("");
                                    holder.setNetImage(R.id.img_logo, mMessageListBean.likeHeadimg);
                                    // Only isLike 1 adds the right-hand drawable, so the click
                                    // handler below can hide it by changing isLike.
                                    if (mMessageListBean.isLike == 1) {
                                        tv_state.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_342x, 0, R.drawable.ico_352x, 0);
                                    } else {
                                        tv_state.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_342x, 0, 0, 0);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                            // Setting isLike to 2 and rebinding row 0 drops the right-hand
                            // indicator before the likes list opens.
                            mMessageListBean.isLike = 2;
                            notifyItemChanged(0);
                            AppPageDispatch.beginZanMessageListActivity(getContext());
                        }
                    });

                    holder.setItemChildViewClickListener(R.id.tv_famous_talk);
                } else if (viewType == 1) {
                    holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_navi_msg_list_person_comment, parent, false), new BaseViewHolder.Callbacks() {

                        @Override
                        public void bind(BaseViewHolder holder, Object data) {
                            if (data instanceof MessageBean) {
                                MessageBean messageBean = (MessageBean) data;
                                // Type 3 messages take nickname, headimg and commentContent. Every
                                // other type routed to this row (type 7) takes the reply fields
                                // instead.
                                holder.setText(R.id.tv_name, Html.fromHtml("<font color='#FE5960'>"
                                        + (messageBean.type == 3 ? messageBean.nickname : messageBean.replyNickname)
                                        + "</font>" + messageBean.content));

                                TextView tv_state = holder.getView(R.id.tv_state);
                                tv_state.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                tv_state.setText(messageBean.title);
                                holder.setNetImage(R.id.img_logo, messageBean.type == 3 ? messageBean.headimg : messageBean.replyHeadimg);
                                holder.setText(R.id.tv_time, DateUtil.getReleaseTime(DateUtil.strToDate(messageBean.createTime)));

                                holder.setText(R.id.tv_content, messageBean.type == 3 ? messageBean.commentContent : messageBean.replyContent);
                            }
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                            // position includes the header at index 0, so it indexes getData
                            // directly with no offset.
                            MessageBean messageBean = (MessageBean) getData().get(position);
                            if (view.getId() == R.id.btn_delete) {
                                // The adapter and position go along with the message id, so the
                                // appointer has what it needs to act on this row.
                                appointer.user_deleteMessage(mBaseAdapter, position, messageBean.messageId);
                            } else {
                                AppPageDispatch.beginArticleDetailActivity(getContext(), "" + messageBean.dynamicId);
                            }
                        }
                    });

                    holder.setItemChildViewClickListener(R.id.btn_delete, R.id.ll_main);
                } else if (viewType == 2) {
                    holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_navi_msg_list_person_invite, parent, false), new BaseViewHolder.Callbacks() {

                        @Override
                        public void bind(BaseViewHolder holder, Object data) {
                            if (data instanceof MessageBean) {
                                MessageBean messageBean = (MessageBean) data;
                                holder.setText(R.id.tv_name, Html.fromHtml("<font color='#FE5960'>" + (messageBean.inviteNickname) + "</font>" + messageBean.content));

                                TextView tv_state = holder.getView(R.id.tv_state);
                                tv_state.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                holder.setNetImage(R.id.img_logo, messageBean.inviteHeadimg);
                                holder.setText(R.id.tv_time, DateUtil.getReleaseTime(DateUtil.strToDate(messageBean.createTime)));

                                holder.setText(R.id.tv_content, messageBean.title);

                                Button btn_delete = holder.getView(R.id.btn_delete);
                                // Type 5 turns the button into a details button. onItemClick
                                // checks the same type, so the label and the action always match.
                                if (messageBean.type == 5) {
                                    btn_delete.setText("详情");

                                } else {
                                    btn_delete.setText("删除");
                                }
                            }
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                            MessageBean messageBean = (MessageBean) getData().get(position);
                            if (view.getId() == R.id.btn_delete) {
                                // For type 5, both the button and the row open the invite detail
                                // by messageId. For other types, only the button acts, by
                                // deleting, and a tap on the row does nothing.
                                if (messageBean.type == 5) {
                                    AppPageDispatch.beginCoopInviteMessageDetailActivity(getContext(), "" + messageBean.messageId);
                                } else {
                                    appointer.user_deleteMessage(mBaseAdapter, position, messageBean.messageId);
                                }

                            } else if (messageBean.type == 5) {
                                AppPageDispatch.beginCoopInviteMessageDetailActivity(getContext(), "" + messageBean.messageId);
                            }
                        }
                    });

                    holder.setItemChildViewClickListener(R.id.btn_delete, R.id.ll_main);
                }
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Position 0 always gives the header, whatever the blank placeholder holds. Types
                // 3 and 7 give 1, and every other type, including 5 and 6, gives 2. For example,
                // type 6 at position 4 gives 2.
                MessageBean messageBean = (MessageBean) getData().get(position);
                int type = messageBean.type;
                // 0 消息头部，1 个人评论，2 合作
                return position == 0 ? 0 : (type == 3 || type == 7 ? 1 : (type == 5 || type == 6 ? 2 : 2));
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Zero offsets keep rows flush with no spacing between them.
                outRect.set(0, 0, 0, 0);
            }
        };
    }


    @Override
    public void loadData() {
        // Only a logged-in user gets the list and a refresh. Otherwise the logged-out panel with
        // its login button is shown.
        if (AccountUtil.getInstance().hasLogin()) {
            mRefreshRecyclerView.showSwipeRefresh();
            mRefreshRecyclerView.setVisibility(View.VISIBLE);
            ll_msg_logout.setVisibility(View.GONE);
        } else {
            mRefreshRecyclerView.setVisibility(View.GONE);
            ll_msg_logout.setVisibility(View.VISIBLE);
        }
    }

    public void respListData(MessageListBean listData) {
        // Called before the null check, so it runs even when listData or its list is null.
        mRefreshRecyclerView.endPage();
        if (listData != null && listData.list != null) {
            // Read before the header placeholder is inserted.
            int size = listData.list.size();
            // Page 1 replaces the adapter data and keeps the bean for the header. Later pages
            // append after the existing rows. For example, 10 messages on page 1 become 11 rows.
            if (mPage == 1) {
                if (listData.list == null) {
                    listData.list = new ArrayList<MessageBean>();
                }
                mMessageListBean = listData;
                listData.list.add(0, new MessageBean());
                mBaseAdapter.setData(listData.list);
            } else {
                mBaseAdapter.addItems(listData.list);
            }

            // A page whose size, counted before the header row is put in, differs from mPageSize
            // ends paging. Only an exact-size page offers the next page.
            if (size != mPageSize) {
                mRefreshRecyclerView.showNoMore();
            } else {
                mRefreshRecyclerView.showNextMore(mPage);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage message) {
        if (message.getType().equals("UmengMessageHandler")) {
            PushMessageBean object = (PushMessageBean) message.getObject();
        } else if (message.getType().equals("UmengNotificationClickHandler")) {
            // Tapping a push notification refreshes the list so the new message appears.
            mRefreshRecyclerView.showSwipeRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventLoginStatusMessage message) {
        // Mirrors loadData, so a login or logout while the fragment is alive swaps the views
        // without reloading the fragment.
        if (message.getType().equals("login")) {
            mRefreshRecyclerView.showSwipeRefresh();
            mRefreshRecyclerView.setVisibility(View.VISIBLE);
            ll_msg_logout.setVisibility(View.GONE);
        } else if (message.getType().equals("logout")) {
            mRefreshRecyclerView.setVisibility(View.GONE);
            ll_msg_logout.setVisibility(View.VISIBLE);
        }
    }
}
