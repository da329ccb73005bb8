/*
 * Shows one comment and its replies as a paged list, and lets a signed-in user reply to, delete or
 * report the comment or any reply. The comment id comes from the hosting activity's intent, and
 * each refresh or load-more records the page number before asking the appointer for that page.
 * respCommentList puts page 1 in place behind a placeholder row that renders the comment itself,
 * and appends later pages after it. Successful replies or reply deletions reload the list and set
 * hasChange, so the next loaded page is handed back as the activity result. A push message of type
 * 2 received over EventBus also reloads.
 */
package com.telvivo.recordnote.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseDialog;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.dialog.CommentDialog;
import com.telvivo.recordnote.android.dialog.CommentSelectDialog;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.ArticleCommentDetailAppointer;
import com.telvivo.recordnote.android.model.CommentDetailBean;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.model.ReplyBean;
import com.telvivo.recordnote.android.model.UserInfoBean;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.DateUtil;
import com.telvivo.recordnote.android.utils.LogUtil;
import com.telvivo.recordnote.android.utils.Views;
import com.telvivo.recordnote.android.widget.RefreshRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleCommentDetailFragment extends BaseFragment {

    /**
     * Built with this fragment at field initialisation, so it is ready before any view exists.
     */
    private ArticleCommentDetailAppointer appointer = new ArticleCommentDetailAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;

    private TextView tv_comment_bottom;
    private CommentDetailBean mCommentDetailBean;


    /**
     * Replies asked for per request, and also the count a page must reach for paging to continue.
     */
    private int mPageSize = 10;
    /**
     * Page last requested by the refresh or load-more action; respCommentList reads it to tell a
     * first page from a later one.
     */
    private int mPage;
    private String mCommentId;

    private boolean hasChange;//记录是否有操作

    public static ArticleCommentDetailFragment newInstance() {
        ArticleCommentDetailFragment fragment = new ArticleCommentDetailFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registration here is paired with unregister in onDestroy, so push events reach the
        // fragment for its whole created lifetime.
        EventBus.getDefault().register(this);
        // May be null if the activity was started without this extra; it is passed as-is to every
        // request, delete and report.
        mCommentId = getActivity().getIntent().getStringExtra("key_comment_id");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_article_comment_detail, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRefreshRecyclerView.setBackgroundResource(R.color.white);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setClipToPadding(false);
        // Refresh and load-more share the same request; only the page number supplied by the
        // widget differs.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                ArticleCommentDetailFragment.this.mPage = page;
                appointer.app_getComment(mCommentId, mPage, mPageSize);
            }
        });

        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                ArticleCommentDetailFragment.this.mPage = page;
                appointer.app_getComment(mCommentId, mPage, mPageSize);
            }
        });

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        tv_comment_bottom = Views.find(rootView, R.id.tv_comment_bottom);
        tv_comment_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserInfoBean bean = AccountUtil.getInstance().getUserInfo();
                if (bean != null) {
                    // Passing -1 as the reply id makes this a reply to the main comment, so the
                    // user id given here is not sent.
                    showComment(bean.userId, -1);
                }
            }
        });
    }

    /**
     * Row 0 holds the placeholder ReplyBean and is drawn from mCommentDetailBean; every later row
     * is a ReplyBean drawn as one line of styled text.
     */
    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {

                BaseViewHolder holder;
                if (viewType == 0) {
                    holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_comment_main, parent, false), new BaseViewHolder.Callbacks() {
                        @Override
                        public void bind(BaseViewHolder holder, Object data) {
                            // Guarded because the header can be bound before a first page has
                            // stored the comment.
                            if (mCommentDetailBean != null) {
                                holder.setNetImage(R.id.avatar, mCommentDetailBean.headimg);
                                holder.setText(R.id.tv_name, mCommentDetailBean.nickname);
                                holder.setText(R.id.tv_date, DateUtil.getSimpleTime(mCommentDetailBean.createTime));
                                holder.setText(R.id.tv_comment, mCommentDetailBean.content);
                            }
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {

                            // Tapping the author area opens the author's profile; any other tap on
                            // the header opens the action menu for the main comment.
                            if (view.getId() == R.id.ll_person_info) {
                                if (mCommentDetailBean != null) {
                                    AppPageDispatch.beginPersonalHomepageActivity(getContext(), mCommentDetailBean.userId + "");
                                }
                            } else {
                                showCommentMenu(mCommentDetailBean.userId, -1);
                            }
                        }
                    });
                    // Registers the author area as a child click target so its id can be told
                    // apart in onItemClick.
                    holder.setItemChildViewClickListener(R.id.ll_person_info);
                } else {

                    holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.widget_textview_comment_reply, parent, false), new BaseViewHolder.Callbacks() {
                        @Override
                        public void bind(BaseViewHolder holder, Object data) {

                            if (data instanceof ReplyBean) {
                                ReplyBean bean = (ReplyBean) data;

                                // A reply with no target is a reply to the main comment, so the
                                // comment author's nickname is written into the bean and shown
                                // instead.
                                if (TextUtils.isEmpty(bean.toName)) {
                                    bean.toName = mCommentDetailBean.nickname;
                                }
                                // Both names are wrapped in a red font tag and all three parts are
                                // HTML-escaped first, so user text cannot add markup; e.g.
                                // userName "A", toName "B", content "hi" renders red A, then 回复,
                                // red B, then ":hi".
                                String str = "<font color='" + "#FE5960" + "'>" + htmlText(bean.userName) + "</font>回复<font color='" + "#FE5960" + "'>" + htmlText(bean.toName) + "</font>:" + htmlText(bean.content);

                                TextView tv_reply = (TextView) holder.itemView;
                                tv_reply.setText((Html.fromHtml(str)));
                            }
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {

                            // Adapter data keeps the placeholder at index 0, so the adapter
                            // position indexes straight into it.
                            ReplyBean bean = (ReplyBean) getData().get(position);
                            showCommentMenu(bean.userId, bean.replyId);
                        }
                    });
                    holder.setItemChildViewClickListener(R.id.avatar);
                }

                return holder;
            }

            @Override
            public int getItemViewType(int position) {

                // Returning the position makes row 0 the only header type and gives every row its
                // own view type, so a holder is reused only for the same position.
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Rows are drawn with no gap between them.
                outRect.set(0, 0, 0, 0);
            }

        };
    }

    @Override
    public void loadData() {

        mRefreshRecyclerView.showSwipeRefresh();
    }


    public void respCommentList(CommentDetailBean listData) {

        // Ends the widget's paging state before the outcome is known, including when nothing is
        // shown.
        mRefreshRecyclerView.endPage();

        if (listData != null && listData.replyList != null) {
            // Counted before the header row goes in, so 10 replies from the server offer a next
            // page and 9 end paging.
            int size = listData.replyList.size();
            if (mPage == 1) {
                mCommentDetailBean = listData;
                // The blank ReplyBean at index 0 becomes the header row; it is added to the server
                // list itself, which is then given to the adapter.
                listData.replyList.add(0, new ReplyBean());

                mBaseAdapter.setData(listData.replyList);
            } else {

                mBaseAdapter.addItems(listData.replyList);
            }

            // Any short page, including an empty one, ends paging; a full page of 10 offers the
            // next page.
            if (size != mPageSize) {
                mRefreshRecyclerView.showNoMore();

            } else {
                mRefreshRecyclerView.showNextMore(mPage);
            }
            // Once a change has been made, each loaded page hands the stored comment back to the
            // caller with RESULT_OK.
            if (hasChange) {
                Intent intent = new Intent();
                intent.putExtra("key_comment_data", mCommentDetailBean);
                getActivity().setResult(Activity.RESULT_OK, intent);
            }

        } else if (mPage == 1 && listData != null) {
            mCommentDetailBean = listData;
            listData.replyList = new ArrayList();
            listData.replyList.add(new ReplyBean());

            mBaseAdapter.setData(listData.replyList);
        }
    }

    public void respReplyBean(ReplyBean bean) {

        loadData();
        hasChange = true;
    }

    /**
     * Deleting the main comment leaves nothing to show, so the activity reports the deletion and
     * closes.
     */
    public void respDelComment() {
        Intent intent = new Intent();
        intent.putExtra("key_boolean_delete", true);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();

    }

    public void respDelReply() {
        loadData();
        hasChange = true;
    }

    /**
     * String.valueOf turns null into the text "null" before escaping, so a missing name never
     * throws here.
     */
    private static String htmlText(Object text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * replyId of -1 means the main comment; any other value names a reply, and userID is that
     * item's author.
     */
    private void showCommentMenu(final int userID, final int replyId) {

        if (!AccountUtil.getInstance().hasLogin()) {
            showUnLoginSnackbar();
        } else {

            final UserInfoBean bean = AccountUtil.getInstance().getUserInfo();
            CommentSelectDialog commentSelectDialog = new CommentSelectDialog();

            // Listeners are attached after show; onShow then picks the visible actions once the
            // dialog's views exist.
            commentSelectDialog.show(getChildFragmentManager(), null);
            commentSelectDialog.setOnShowListener(new BaseDialog.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    View repView = Views.find((Dialog) dialog, R.id.reply);
                    View delView = Views.find((Dialog) dialog, R.id.delete);
                    View reportView = Views.find((Dialog) dialog, R.id.report);

                    // Authors see reply and delete on their own items; everyone else sees reply
                    // and report.
                    if (bean.userId == userID) {
                        repView.setVisibility(View.VISIBLE);
                        delView.setVisibility(View.VISIBLE);
                        reportView.setVisibility(View.GONE);

                    } else {
                        repView.setVisibility(View.VISIBLE);
                        delView.setVisibility(View.GONE);
                        reportView.setVisibility(View.VISIBLE);
                    }
                }
            });

            commentSelectDialog.setOnClickListener(new BaseDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, View v, int which) {

                    switch (v.getId()) {
                        case R.id.reply:
                            showComment(userID, replyId);
                            break;

                        case R.id.delete:
                            // Deleting the main comment uses the comment id from the intent;
                            // deleting a reply uses the reply id as text.
                            if (replyId == -1) {
                                appointer.user_delComment(mCommentId);
                            } else {
                                appointer.user_delReply(replyId + "");
                            }
                            break;

                        case R.id.report:
                            if (replyId == -1) {
                                // The report screen receives 4 with the comment id for the main
                                // comment, or 5 with the reply id for a reply.
                                AppPageDispatch.beginReportActivity(getContext(), 4, mCommentId);

                            } else {
                                AppPageDispatch.beginReportActivity(getContext(), 5, replyId + "");
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Opens the text-entry dialog for a new reply; with replyId -1 the reply goes to the main
     * comment, otherwise to that reply and its author.
     */
    private void showComment(final int userID, final int replyId) {
        if (!AccountUtil.getInstance().hasLogin()) {
            showUnLoginSnackbar();
        } else {
            final CommentDialog commentDialog = new CommentDialog();
            commentDialog.show(getChildFragmentManager(), null);
            commentDialog.setOnShowListener(new BaseDialog.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {

                    final EditText et_act_breaf_comment = Views.find(((Dialog) dialog), R.id.et_act_breaf_comment);
                    showSoftKeyboard(et_act_breaf_comment);
                    et_act_breaf_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                            LogUtil.LogD("onEditorAction", "" + actionId);

                            // Sends on the keyboard's send action or on an Enter key event; the
                            // event can be null for IME actions, hence the check.
                            if (actionId == EditorInfo.IME_ACTION_SEND
                                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                                // For a reply to a reply, e.g. replyId 7 by user 42, the ids go as
                                // "7" and "42"; for the main comment both are sent as null.
                                appointer.user_reply(mCommentId + "",
                                        et_act_breaf_comment.getText().toString(),
                                        replyId == -1 ? null : replyId + "",
                                        replyId != -1 ? userID + "" : null);
                                // Sending from the keyboard closes the dialog; sending through the
                                // dialog's own button below leaves it open.
                                dialog.dismiss();

                                return true;
                            }
                            return false;
                        }
                    });
                }
            });
            commentDialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    // Dismissing allowing state loss avoids a failure if the fragment state was
                    // already saved.
                    commentDialog.dismissAllowingStateLoss();
                    // The keyboard is hidden after 500 ms, posted through the bottom bar view,
                    // once the dialog has gone.
                    tv_comment_bottom.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            hideSoftKeyboard();
                        }
                    }, 500);
                }
            });
            commentDialog.setOnClickListener(new BaseDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, View v, int which) {

                    final EditText et_act_breaf_comment = Views.find(((Dialog) dialog), R.id.et_act_breaf_comment);
                    appointer.user_reply(mCommentId + "",
                            et_act_breaf_comment.getText().toString(),
                            replyId == -1 ? null : replyId + "",
                            replyId != -1 ? userID + "" : null);

                }
            });
        }
    }

    /**
     * Delivered on the main thread, so loadData can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage event) {
        if (event.getType().equals("UmengMessageHandler")) {
            PushMessageBean bean = (PushMessageBean) event.getObject();
            // Only push messages of type 2 reload the list; other types are ignored.
            if (bean.type == 2) {
                loadData();
            }
        } else if (event.getType().equals("UmengNotificationClickHandler")) {

        }
    }
}
