/*
 * Shows one article with its comments. onCreate takes the article id from the host activity's
 * intent, loadData asks the appointer for the article and its share info, and the public resp
 * methods take the answers back. respDynamicDetail seeds the adapter with one placeholder row that
 * renders as the article header, then enters the refresh state, whose page actions fetch comments
 * in pages of mPageSize that respListData replaces or appends. Row clicks, menu items and the
 * comment box open other screens or dialogs, and onActivityResult folds their results back into
 * the list or the loaded article. The fragment stays registered on the default EventBus from
 * onCreate to onDestroy, so push and login events can reload the article or rebuild the menu.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseDialog;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.dialog.CommentDialog;
import com.telvivo.recordnote.android.dialog.ShareDialog;
import com.telvivo.recordnote.android.event.DispatchEventBusUtils;
import com.telvivo.recordnote.android.event.EventLoginStatusMessage;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.ArticleDetailAppointer;
import com.telvivo.recordnote.android.model.CommentBean;
import com.telvivo.recordnote.android.model.CommentDetailBean;
import com.telvivo.recordnote.android.model.CommentListBean;
import com.telvivo.recordnote.android.model.DynamicDetailBean;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.model.ReplyBean;
import com.telvivo.recordnote.android.model.ShareInfoBean;
import com.telvivo.recordnote.android.umeng.UmengMainUtil;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.DateUtil;
import com.telvivo.recordnote.android.utils.LogUtil;
import com.telvivo.recordnote.android.utils.Views;
import com.telvivo.recordnote.android.widget.ArticleHeadDetailView;
import com.telvivo.recordnote.android.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文章编辑/阅读
 */
public class ArticleDetailFragment extends BaseFragment {

    /**
     * Takes this fragment, and the header view is handed the same instance in bind, so the header
     * and the fragment send requests through one object.
     */
    private ArticleDetailAppointer appointer = new ArticleDetailAppointer(this);

    private RefreshRecyclerView mRefreshRecyclerView;

    private RecyclerView mRecyclerView;

    private ArticleHeadDetailView mArticleHeadDetailView;

    private BaseAdapter mBaseAdapter;

    /**
     * Last page number handed over by the refresh or load-more action. respListData reads it to
     * choose between replacing and appending, so it must be set before each request.
     */
    private int mPage;
    /**
     * Serves as the requested page size and as the full-page test: a response with exactly this
     * many comments allows another load-more.
     */
    private int mPageSize = 10;
    private String mDynamicId;
    /**
     * Null until respDynamicDetail runs. Menu building and most menu actions check it for null
     * first, and the header bind shows it.
     */
    private DynamicDetailBean mDynamicDetailBean;

    /**
     * Takes no arguments; the article id is read later from the host activity's intent in
     * onCreate.
     */
    public static ArticleDetailFragment newInstance() {
        ArticleDetailFragment fragment = new ArticleDetailFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onCreateOptionsMenu build either the owner menu or the visitor menu for this
        // fragment.
        setHasOptionsMenu(true);
        // Paired with unregister in onDestroy; the two @Subscribe methods below only receive
        // events between these two calls.
        EventBus.getDefault().register(this);

        // Every request in this fragment uses this id, and respDynamicDetail copies it onto the
        // loaded bean. If the extra is absent, getStringExtra leaves it null.
        mDynamicId = getActivity().getIntent().getStringExtra("key_article_detail_dynamic_Id");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The header view exists only once position 0 has been bound, so no message is sent if the
        // article never loaded. Otherwise the list fragment is notified only when getCollection
        // returns false.
        if (mArticleHeadDetailView != null && !mArticleHeadDetailView.getCollection()) {
            DispatchEventBusUtils.sendMsg_ArticleListFragment();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes the inflated layout to BaseFragment.onCreateView as its container argument
        // instead of returning it directly.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_article_detail, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRefreshRecyclerView.setBackgroundResource(R.color.white);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // 除去RecycleView顶部间距
        mRecyclerView.setClipToPadding(false);

        // The pull-to-refresh and load-more actions behave the same: each stores the page it is
        // given and requests that page of comments. The shared mPage is what lets respListData
        // tell a first page from a later one.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                ArticleDetailFragment.this.mPage = page;
                //服务器加载
                appointer.app_findCommentList(mDynamicId, mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                ArticleDetailFragment.this.mPage = page;
                //服务器加载
                appointer.app_findCommentList(mDynamicId, mPage, mPageSize);
            }
        });
        // Must run before setAdapter, because mBaseAdapter stays null until initAdapter assigns
        // it.
        initAdapter();

        mRecyclerView.setAdapter(mBaseAdapter);
        // The adapter supplies its own decoration, and its getItemOffsets override below sets
        // every offset to zero.
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Users who are not logged in get a snackbar instead of the comment dialog.
        Views.find(rootView, R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AccountUtil.getInstance().hasLogin()){
                    showUnLoginSnackbar();
                }else{
                    showComment();
                }
            }
        });
    }

    /**
     * Share data from respShareInfo. While it is null, every share entry point requests it instead
     * of sharing, so the first tap only starts the fetch.
     */
    private ShareInfoBean mShareInfoVO;

    public void initAdapter() {
        // Row 0 is the article header and every later row is a CommentBean. The adapter is typed
        // as Object because the header row holds a placeholder bean.
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder;
                // getItemViewType returns the position, so only position 0 has view type 0. Each
                // other position gets its own type and therefore its own holder.
                if (viewType == 0) {
                    holder =
                            new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_article_head_detail, parent, false), new BaseViewHolder.Callbacks() {
                                @Override
                                public void bind(BaseViewHolder holder, Object data) {
                                    // Keeps the bound header so onDestroy can reach it. The
                                    // placeholder data passed in is ignored, and
                                    // mDynamicDetailBean is shown instead.
                                    mArticleHeadDetailView = (ArticleHeadDetailView) holder.itemView;
                                    mArticleHeadDetailView.setAppointer(appointer);
                                    mArticleHeadDetailView.setArticleDetail(ArticleDetailFragment.this, mDynamicDetailBean);

                                    mArticleHeadDetailView.setClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Without share info, any header click only starts the
                                            // request. Once the info is loaded, the two
                                            // img_share_wx buttons share directly with the clicked
                                            // view and the more button opens the share dialog.
                                            if (mShareInfoVO == null) {
                                                appointer.app_shareInfo(mDynamicId);
                                            } else if (v.getId() == R.id.img_share_wx) {
                                                UmengMainUtil.shareUmengSocialUtil(getActivity(), v, mShareInfoVO);
                                            } else if (v.getId() == R.id.img_share_wx_circle) {
                                                UmengMainUtil.shareUmengSocialUtil(getActivity(), v, mShareInfoVO);
                                            } else if (v.getId() == R.id.img_share_more) {
                                                showShareMenu();
                                            }
                                        }
                                    });

                                }

                                @Override
                                public void onItemClick(BaseViewHolder baseViewHolder, View view, int position) {

                                }
                            });
                } else {
                    holder =
                            new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_comment_detail, parent, false), new BaseViewHolder.Callbacks() {
                                @Override
                                public void bind(BaseViewHolder holder, Object data) {
                                    // Rows after the header hold CommentBean objects from
                                    // respListData; any other object is left unbound.
                                    if (data instanceof CommentBean) {
                                        CommentBean bean = (CommentBean) data;
                                        holder.setNetImage(R.id.cimg_avatar, bean.headimg);
                                        holder.setText(R.id.tv_name, bean.nickname);
                                        holder.setText(R.id.tv_date, DateUtil.getSimpleTime(bean.createTime));
                                        holder.setText(R.id.tv_comment, bean.content);

                                        LinearLayout ll_add_comment = holder.getView(R.id.ll_add_comment);
                                        // Cleared on every bind so that rebinding, such as after
                                        // notifyItemChanged, does not add the reply lines a second
                                        // time.
                                        ll_add_comment.removeAllViews();
                                        TextView tv_comment_reply_more = holder.getView(R.id.tv_comment_reply_more);

                                        // Inline replies come from replyList, while the more label
                                        // uses replyNum, the total count. With replyNum 4 and two
                                        // inline replies, the label reads 更多4条评论.
                                        if (bean.replyList.size() > 0) {
                                            ll_add_comment.setVisibility(View.VISIBLE);
                                            if (bean.replyNum > 2) {
                                                tv_comment_reply_more.setVisibility(View.VISIBLE);
                                                tv_comment_reply_more.setText("更多" + bean.replyNum + "条评论");
                                            } else {
                                                tv_comment_reply_more.setVisibility(View.GONE);
                                            }
                                            for (ReplyBean rebean : bean.replyList) {
                                                TextView txtComment = (TextView) View.inflate(getContext(), R.layout.widget_textview_comment_reply, null);
                                                // A reply without a target name is shown as a reply
                                                // to the comment author, and this fallback is
                                                // written into the bean itself.
                                                if (TextUtils.isEmpty(rebean.toName)) {
                                                    rebean.toName = bean.nickname;
                                                }
                                                // Builds "user 回复 target: content" with both names
                                                // coloured by font tags, which Html.fromHtml turns
                                                // into styled spans.
                                                String str = "<font color='#FE5960'>" + rebean.userName + "</font>回复<font color='#FE5960'>" + rebean.toName + "</font>:" + rebean.content;
                                                txtComment.setText(Html.fromHtml(str));
                                                ll_add_comment.addView(txtComment);
                                            }

                                        } else {
                                            ll_add_comment.setVisibility(View.GONE);
                                            tv_comment_reply_more.setVisibility(View.GONE);
                                        }
                                    }

                                }

                                @Override
                                public void onItemClick(BaseViewHolder baseViewHolder, View view, int position) {
                                    // Records mClickPosition so onActivityResult knows which row
                                    // the comment-detail screen was opened for.
                                    CommentBean bean = (CommentBean) getData().get(position);
                                    mClickPosition = position;

                                    // Only ll_person_info opens the author's homepage. Any other
                                    // registered child, including the avatar id, opens the comment
                                    // detail for a result.
                                    if (view.getId() == R.id.ll_person_info) {
                                        AppPageDispatch.beginPersonalHomepageActivity(getContext(), bean.userId + "");
                                    } else {
                                        AppPageDispatch.beginArticleCommentDetailActivity(ArticleDetailFragment.this, bean.commentId + "", REQUEST_CODE_COMMENTDETAIL);
                                    }
                                }
                            });
                    holder.setItemChildViewClickListener(R.id.avatar, R.id.ll_person_info);
                }
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Returning the position gives every row its own view type, which is what sends
                // position 0 to the header holder in getViewHolder.
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Leaves no spacing around any row.
                outRect.set(0,0,0,0);
            }

        };
    }

    /**
     * Each child screen has its own request code, so its result reaches its own branch in
     * onActivityResult.
     */
    private static int REQUEST_CODE_COMMENTDETAIL = 100;
    private static int REQUEST_CODE_MODIFY_CONTENT = 200;
    private static int REQUEST_CODE_MOVE_CLASSIFYID = 300;
    private static int REQUEST_CODE_MOVE_LABELS = 400;
    /**
     * Row last opened from the comment list; -1 means none, and in that case onActivityResult
     * ignores comment-detail results.
     */
    private int mClickPosition = -1;

    @Override
    public void loadData() {

        // Both requests start together, and comment pages wait until respDynamicDetail enters the
        // refresh state. This method is also the reload used after content edits and push
        // messages.
        appointer.app_getDynamic(mDynamicId);
        appointer.app_shareInfo(mDynamicId);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_COMMENTDETAIL) {
            if (resultCode == Activity.RESULT_OK && mClickPosition != -1) {

                Bundle bundle = data.getExtras();
                // When key_boolean_delete is true the comment was deleted and its row is removed.
                // Otherwise the row is refreshed from the returned detail.
                if (!bundle.getBoolean("key_boolean_delete")) {
                    CommentDetailBean bean = (CommentDetailBean) bundle.getSerializable("key_comment_data");

                    CommentBean ctb = (CommentBean) mBaseAdapter.getData().get(mClickPosition);

                    // Rebuilds the inline preview from the returned replies: entries with replyId
                    // 0 are skipped, and at most two are kept, the same cap bind shows inline.
                    if ( ctb.replyList == null ) ctb.replyList = new ArrayList<>();
                    ctb.replyList.clear();
                    for (ReplyBean rly : bean.replyList) {
                        if ( rly.replyId == 0 ) // 去除第一条
                            continue;

                        if (ctb.replyList.size() >= 2) // 仅添加两条
                            break;
                        ctb.replyList.add(rly);
                    }
                    // replyNum counts every returned entry but one. For example, five entries give
                    // 4, which bind shows as the more label because it exceeds 2.
                    ctb.replyNum = bean.replyList.size() - 1;

                    mBaseAdapter.notifyItemChanged(mClickPosition);
                } else {
                    mBaseAdapter.removeData(mClickPosition);
                }
            }
        } else if (requestCode == REQUEST_CODE_MODIFY_CONTENT) {
            if (resultCode == Activity.RESULT_OK) {
                // A content change reloads the article and share info, which reseeds the list
                // through respDynamicDetail.
                loadData();
            }
        } else if (requestCode == REQUEST_CODE_MOVE_CLASSIFYID) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                // Moves and label edits only update the loaded bean locally from the shared key_id
                // extra; nothing is fetched again.
                mDynamicDetailBean.classifyId = bundle.getInt("key_id");
            }
        } else if (requestCode == REQUEST_CODE_MOVE_LABELS) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                mDynamicDetailBean.labels = bundle.getString("key_id");
            }
        }
    }


    public void respDynamicDetail(DynamicDetailBean result) {
        // Stored before the menu is invalidated, so the rebuilt menu can compare user ids and
        // choose the owner menu.
        mDynamicDetailBean = result;
        getActivity().invalidateOptionsMenu();

        mDynamicDetailBean.dynamicId = mDynamicId;

        // Replaces any earlier list with a single empty CommentBean, the placeholder that position
        // 0 renders as the header. Old comments disappear until the refresh brings page 1.
        List<CommentBean> list = new ArrayList<>();
        list.add(new CommentBean());
        mBaseAdapter.setData(list);
        //进入下拉刷新状态
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respListData(CommentListBean listData) {
        // endPage is called even when the response or its list is null, and in that case the rows
        // stay unchanged.
        mRefreshRecyclerView.endPage();
        if (listData == null || listData.list == null) return;

        // Page 1 drops the rows after the header before adding; for example, a header plus 10
        // comments calls removeData(1, 10). Later pages only append.
        if (mPage == 1) {
            mBaseAdapter.removeData(1, mBaseAdapter.getData().size() - 1);
            mBaseAdapter.addItems(listData.list);
        } else {
            mBaseAdapter.addItems(listData.list);
        }

        // Only a full page allows another load-more: 10 comments calls showNextMore(mPage), while
        // 7 or 0 calls showNoMore.
        if (listData.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Before the article loads, or while logged out, the visitor menu is used. The owner menu
        // needs the logged-in user id to equal the article's userId.
        if (AccountUtil.getInstance().hasLogin() && mDynamicDetailBean != null) {
            if (AccountUtil.getInstance().getUserInfo().userId == mDynamicDetailBean.userId) {
                inflater.inflate(R.menu.menu_article_mine_edit, menu);
                if (mDynamicDetailBean != null) {
                    // isOpen 1 offers making the article private, and any other value offers
                    // making it public. respDynamicOpen flips the value and rebuilds this menu.
                    if (mDynamicDetailBean.isOpen == 1) {
                        menu.findItem(R.id.action_public).setTitle("设为私密");
                    } else {
                        menu.findItem(R.id.action_public).setTitle("设为公开");
                    }
                }
            } else {
                inflater.inflate(R.menu.menu_article_other_edit, menu);
            }
        } else {
            inflater.inflate(R.menu.menu_article_other_edit, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_edit) {

        } else if (id == R.id.action_delete) {
            appointer.deleteArticle(mDynamicId);
        } else if (id == R.id.action_move) {
            // The move, modify and label screens need the loaded bean, and each reports back
            // through its request code above.
            if (mDynamicDetailBean != null)
                AppPageDispatch.beginArticleMoveClassifyActivity(this, mDynamicDetailBean, REQUEST_CODE_MOVE_CLASSIFYID);
        } else if (id == R.id.action_modify) {

            if (mDynamicDetailBean != null)
                AppPageDispatch.beginArticleRichEditActivity(this, mDynamicDetailBean, REQUEST_CODE_MODIFY_CONTENT);
        } else if (id == R.id.action_coop) {
            AppPageDispatch.beginCoopInviteMemberListActivity(getContext(), mDynamicId);
        } else if (id == R.id.action_public) {
            if (mDynamicDetailBean != null) {
                // Hands the loaded bean to the appointer; in this fragment, isOpen itself changes
                // only in respDynamicOpen.
                appointer.editDynamicOpenDialog(mDynamicDetailBean);
            }
        } else if (id == R.id.action_labels) { //标签修改
            if (mDynamicDetailBean != null)
                AppPageDispatch.beginArticleLabelModifyActivity(this, mDynamicDetailBean, REQUEST_CODE_MOVE_LABELS);
        } else if (id == R.id.action_share) {
            showShareMenu();
        } else if (id == R.id.action_report) {
            AppPageDispatch.beginReportActivity(getContext(), 2, mDynamicId);
        }

        // Every item also falls through to the superclass, so the selection is always passed on.
        return super.onOptionsItemSelected(item);
    }

    public void respCommentSuccess(CommentBean bean) {
        // The new comment bean is not inserted. Instead, the list re-enters its refresh state the
        // same way respDynamicDetail does.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    private void showComment() {
        final CommentDialog commentDialog = new CommentDialog();

        // Listeners are attached after show is called. The show listener is the one that finds the
        // input field and raises the keyboard.
        commentDialog.show(getChildFragmentManager(), null);
        commentDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                final EditText et_act_breaf_comment = Views.find((Dialog) dialog, R.id.et_act_breaf_comment);
                showSoftKeyboard(et_act_breaf_comment);
                et_act_breaf_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        LogUtil.LogD("onEditorAction", actionId + "");
                        boolean handled = false;
                        // Either the IME send action or a hardware Enter key submits the text,
                        // using the same call the dialog's click listener makes.
                        if (actionId == EditorInfo.IME_ACTION_SEND
                                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            appointer.user_comment(mDynamicId, et_act_breaf_comment.getText().toString());
                            dialog.dismiss();
                            handled = true;
                        }
                        return handled;
                    }
                });
            }
        });
        commentDialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dismiss callback also removes the dialog fragment, and the keyboard is
                // hidden 500 ms later through a delay posted on the list view.
                commentDialog.dismissAllowingStateLoss();

                mRecyclerView.postDelayed(new Runnable() {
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
                EditText et_act_breaf_comment = Views.find((Dialog) dialog, R.id.et_act_breaf_comment);
                appointer.user_comment(mDynamicId, et_act_breaf_comment.getText().toString());
                dialog.dismiss();
            }
        });
    }

    private void showShareMenu() {
        // Follows the same lazy rule as the header: without share info this only requests it, and
        // no dialog appears.
        if (mShareInfoVO == null) {
            appointer.app_shareInfo(mDynamicId);
        } else {
            final ShareDialog sDialog = new ShareDialog();
            sDialog.show(getChildFragmentManager(), null);
            sDialog.setOnClickListener(new BaseDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, View v, int which) {
                    // The four platform ids all share with the clicked view; any other click is
                    // ignored.
                    switch (v.getId()) {
                        case R.id.tv_pyq:
                        case R.id.tv_wx:
                        case R.id.tv_qq:
                        case R.id.tv_wb:
                            UmengMainUtil.shareUmengSocialUtil(getActivity(), v, mShareInfoVO);
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage event) {
        // Only a message-handler event whose PushMessageBean has type 2 reloads the article;
        // notification clicks do nothing here.
        if (event.getType().equals("UmengMessageHandler")) {
            // 在自定义处理
            PushMessageBean bean = (PushMessageBean) event.getObject();
            if (bean.type == 2) {
                loadData();
            }
        } else if (event.getType().equals("UmengNotificationClickHandler")) {
            // 在自定义处理
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventLoginStatusMessage event) {
        // Login and logout both rebuild the menu, because the choice between owner and visitor
        // menu depends on the logged-in user.
        if (event.getType().equals("login")) {
            getActivity().invalidateOptionsMenu();
        } else if (event.getType().equals("logout")) {
            getActivity().invalidateOptionsMenu();
        }

    }

    public void respDelDynamic() {
        getActivity().finish();
    }

    public void respDynamicOpen() {
        if (mDynamicDetailBean != null) {

            // Flips between 1 and 2; any value other than 1 becomes 1.
            mDynamicDetailBean.isOpen = mDynamicDetailBean.isOpen == 1 ? 2 : 1;
            // Other screens are told about the change, and the menu title is rebuilt from the new
            // value.
            DispatchEventBusUtils.sendMsg_ArticleTypeDetail();
            getActivity().invalidateOptionsMenu();
        }
    }

    public void respShareInfo(ShareInfoBean result) {
        // From here on, the header and menu share actions share directly instead of requesting the
        // info.
        mShareInfoVO = result;
    }
}
