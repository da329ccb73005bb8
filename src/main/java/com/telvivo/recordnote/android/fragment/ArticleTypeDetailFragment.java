/*
 * Shows one category's header and a paged list of its articles, with edit and delete actions only
 * when the screen is opened in own-list mode. A refresh first asks the appointer for the category
 * info. respClassifyInfo caches that info in mClassifyInfoBean and then requests page 1 of the
 * article list, while load-more requests later pages directly. On page 1, respClassifyDynamicList
 * puts a header row at index 0, or a single empty placeholder, and it decides whether more pages
 * exist. Because the header row reads the cached category info, that info has to arrive before the
 * list, and event bus messages can start a fresh refresh.
 */
package com.telvivo.recordnote.android.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseDialog;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.dialog.MessageTwoAlertDialog;
import com.telvivo.recordnote.android.event.DispatchEventBusUtils;
import com.telvivo.recordnote.android.event.EventArticleTypeDetailFragment;
import com.telvivo.recordnote.android.event.EventUmengPushMessage;
import com.telvivo.recordnote.android.fragment.appointer.ArticleTypeDetailAppointer;
import com.telvivo.recordnote.android.model.ClassifyDynamicBean;
import com.telvivo.recordnote.android.model.ClassifyDynamicListBean;
import com.telvivo.recordnote.android.model.ClassifyInfoBean;
import com.telvivo.recordnote.android.model.PushMessageBean;
import com.telvivo.recordnote.android.utils.DateUtil;
import com.telvivo.recordnote.android.utils.Views;
import com.telvivo.recordnote.android.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分类详情
 */
public class ArticleTypeDetailFragment extends BaseFragment {

    /**
     * The appointer holds this fragment and calls back into the resp methods below with request
     * results.
     */
    private ArticleTypeDetailAppointer appointer = new ArticleTypeDetailAppointer(this);

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;

    private BaseAdapter mBaseAdapter;

    private String mClassifyId;//分类id

    /**
     * Read from the intent in onCreate and defaults to 2 when the extra is absent. It is also sent
     * with every list request, and it decides whether the empty header offers the add-record
     * button.
     */
    private int type;//1 是别人分类列表  2是自己分类列表 可以编辑删除


    /**
     * Page of the request in flight, set by the refresh and load-more actions.
     * respClassifyDynamicList treats 1 as a fresh list and any other value as an append.
     */
    private int mPage;
    /**
     * Requested page size, which is also the end-of-list threshold: a page that returns a
     * different number of items stops paging.
     */
    private int mPageSize = 10;


    public static ArticleTypeDetailFragment newInstance() {
        ArticleTypeDetailFragment fragment = new ArticleTypeDetailFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the two subscribers at the end receive
        // events for the whole life of the fragment.
        EventBus.getDefault().register(this);

        mClassifyId = getActivity().getIntent().getStringExtra("key_id");//分类id

        type = getActivity().getIntent().getIntExtra("key_type", 2);//1 是别人分类列表  2是自己分类列表 可以编辑删除

        // Only own-list mode asks for the edit/delete menu, so in mode 1 onCreateOptionsMenu is
        // not used.
        if (type == 2) {
            setHasOptionsMenu(true);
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

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);

        // The inflated layout goes to the base class in the container position, and its child
        // views are looked up later in initView.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {

        mRefreshRecyclerView = rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();


        // Lets rows scroll through the list's padding area instead of being clipped at its edge.
        mRecyclerView.setClipToPadding(false);

        // Refresh does not load articles itself. It loads the category info, and the page 1 list
        // request follows from respClassifyInfo.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.app_getClassifyInfo(mClassifyId);
            }
        });

        // Load-more requests the given page directly and reuses the category info cached by the
        // last refresh.
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.app_findClassifyDynamicList(mClassifyId, type, mPage, mPageSize);
            }
        });

        initAdapter();
        // initAdapter must run before this line, because the adapter and its item decoration are
        // created there.
        mRecyclerView.setAdapter(mBaseAdapter);

        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    public void initAdapter() {
        // Rows are ClassifyDynamicBean objects. Position 0 always holds the header, which is
        // either the -1 placeholder or the blank bean inserted on page 1, and later positions hold
        // articles.
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder;
                // getItemViewType returns the position, so only position 0 has view type 0, and
                // only the first row uses the header layout.
                if (viewType == 0) {
                    holder = new BaseViewHolder(
                            LayoutInflater.from(getActivity()).inflate(R.layout.item_article_type_detail_head, parent, false),
                            new BaseViewHolder.Callbacks() {
                                @Override
                                public void bind(BaseViewHolder holder, Object data) {
                                    if (data != null && data instanceof ClassifyDynamicBean) {
                                        ClassifyDynamicBean bean = (ClassifyDynamicBean) data;

                                        View ll_empty = holder.getView(R.id.ll_empty);

                                        // -1 marks the placeholder added when page 1 is empty.
                                        // Mode 1 shows a short message with no add button, and
                                        // mode 2 invites the user to record something and shows
                                        // the button.
                                        if (bean.dynamicId == -1) {
                                            ll_empty.setVisibility(View.VISIBLE);
                                            if (type == 1) {
                                                ((TextView) holder.getView(R.id.tv_empty_info)).setText("还没有内容哦");
                                                holder.getView(R.id.tv_add_record).setVisibility(View.GONE);
                                            } else {
                                                ((TextView) holder.getView(R.id.tv_empty_info)).setText("还没有内容哦，赶快来记录吧");
                                                holder.getView(R.id.tv_add_record).setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            ll_empty.setVisibility(View.GONE);
                                        }
                                        // These values come from mClassifyInfoBean, not from the
                                        // row's bean, so the header depends on respClassifyInfo
                                        // having stored the info before the list is bound.
                                        holder.setNetImage(R.id.img_logo, mClassifyInfoBean.pic);
                                        holder.setText(R.id.tv_title, mClassifyInfoBean.title);
                                        holder.setText(R.id.tv_name, mClassifyInfoBean.nickname);
                                        holder.setText(R.id.tv_content, mClassifyInfoBean.content);
                                    }
                                }

                                @Override
                                public void onItemClick(BaseViewHolder holder, View view, int position) {
                                    switch (view.getId()) {
                                        case R.id.tv_add_record:
                                            AppPageDispatch.beginArticleRichEditActivity(getContext());
                                            break;
                                        default:
                                    }
                                }
                            });

                    // Registers the add-record view for clicks so that onItemClick above receives
                    // them.
                    holder.setItemChildViewClickListener(R.id.tv_add_record);
                } else {
                    holder = new BaseViewHolder(
                            LayoutInflater.from(getActivity()).inflate(R.layout.item_article_list, parent, false),
                            new BaseViewHolder.Callbacks() {
                                @Override
                                public void bind(BaseViewHolder holder, Object data) {
                                    if (data != null && data instanceof ClassifyDynamicBean) {
                                        ClassifyDynamicBean bean = (ClassifyDynamicBean) data;

                                        // The name block is hidden on every article row in this
                                        // list.
                                        holder.getView(R.id.ll_name).setVisibility(View.GONE);

                                        holder.setText(R.id.tv_title, bean.title);

                                        String showHtml = "";
                                        // For cooperative articles, an img tag goes in front of
                                        // the title, with the drawable's resource id written as
                                        // its src. imgGetter turns that id back into the icon.
                                        if (bean.isCooperation == 1) {
                                            showHtml = "<img src='" + R.drawable.icon_cooperation + "'/>  ";
                                        }

                                        TextView tv_title = holder.getView(R.id.tv_title);

                                        // This replaces the plain title set just above with the
                                        // HTML-rendered one. The title is escaped, so it shows as
                                        // written and only the icon tag is read as markup.
                                        tv_title.setText(Html.fromHtml(showHtml + TextUtils.htmlEncode(bean.title), imgGetter, null));

                                        holder.setText(R.id.tv_time, DateUtil.getSimpleTime(bean.createTime));
                                        // Joins both counts into one label, e.g. commentNum 3 and
                                        // likeNum 5 give "评论3 ▪ 喜欢5".
                                        holder.setText(R.id.tv_like, "评论" + bean.commentNum + " ▪ 喜欢" + bean.likeNum);

                                        TextView tv_open = holder.getView(R.id.tv_open);
                                        tv_open.setVisibility(View.VISIBLE);
                                        // isOpen 1 shows the public label and sets the view
                                        // selected. Any other value shows the private label and
                                        // clears the selection.
                                        if (bean.isOpen == 1) {
                                            tv_open.setText("公开");
                                            tv_open.setSelected(true);
                                        } else {
                                            tv_open.setText("私密");
                                            tv_open.setSelected(false);
                                        }

                                        ImageView img_pic = holder.getView(R.id.img_pic);
                                        // Image and content views are hidden when their value is
                                        // null or empty and shown again otherwise, because a
                                        // holder can be bound again with different data.
                                        if (TextUtils.isEmpty(bean.img)) {
                                            img_pic.setVisibility(View.GONE);
                                        } else {
                                            img_pic.setVisibility(View.VISIBLE);
                                            holder.setNetImage(R.id.img_pic, bean.img);
                                        }

                                        TextView tv_content = holder.getView(R.id.tv_content);

                                        if (TextUtils.isEmpty(bean.content)) {
                                            tv_content.setVisibility(View.GONE);
                                        } else {
                                            tv_content.setVisibility(View.VISIBLE);

                                            holder.setText(R.id.tv_content, bean.content);
                                        }
                                    }
                                }

                                @Override
                                public void onItemClick(BaseViewHolder holder, View view, int position) {
                                    // Looks up the bean by adapter position and opens its detail
                                    // page, with dynamicId passed as a string. The header has its
                                    // own callback, so this only runs for article rows.
                                    ClassifyDynamicBean bean = (ClassifyDynamicBean) getData().get(position);

                                    AppPageDispatch.beginArticleDetailActivity(getContext(), "" + bean.dynamicId);
                                }
                            });

                    holder.setItemChildViewClickListener(R.id.img_logo);
                }

                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so view holders are pooled per position
                // and not shared between rows. The header check depends on position 0 mapping to
                // type 0.
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row gets zero offset on all four sides.
                outRect.set(0, 0, 0, 0);
            }
        };
    }


    @Override
    public void loadData() {
        // Starts the pull-to-refresh indicator. Type 2 pushes call this method, and the reload
        // event calls showSwipeRefresh directly.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * ********************************************owner获取****************************************************
     */

    private ClassifyInfoBean mClassifyInfoBean;//分类

    /**
     * Resolves the img tags built in the article row bind. The source is a resource id written as
     * decimal text; it is parsed back to an int and loaded as a drawable, and its bounds are set
     * to the intrinsic width and height.
     */
    private Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);
            //根据id从资源文件中获取图片对象
            Drawable d = getResources().getDrawable(id);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };


    public void respClassifyDynamicList(ClassifyDynamicListBean result) {
        // Ends the view's paging state before either branch. If a later page returns a null result
        // or null list, nothing else changes.
        mRefreshRecyclerView.endPage();
        // A null or empty page 1 replaces the whole list with a single placeholder bean whose
        // dynamicId is -1. That row renders as the header with its empty message.
        if (mPage == 1 && (result == null || result.list == null || result.list.size() == 0)) {
            List<ClassifyDynamicBean> cdbs = new ArrayList<>();
            ClassifyDynamicBean classifyDynamicBean = new ClassifyDynamicBean();
            classifyDynamicBean.dynamicId = -1;
            cdbs.add(classifyDynamicBean);
            mBaseAdapter.setData(cdbs);

        } else if (result != null && result.list != null) {
            // Counted before the header row goes in. On page 1 a new bean is inserted at index 0
            // to act as the header row. Later pages are appended after the existing rows.
            int count = result.list.size();
            if (mPage == 1) {
                result.list.add(0, new ClassifyDynamicBean());
                mBaseAdapter.setData(result.list);
            } else {
                mBaseAdapter.addItems(result.list);
            }
            // With mPageSize 10, a page 1 of 10 articles gives count 10 and showNextMore(1), even
            // though the list now holds 11 rows. A page of 7 gives showNoMore. Counting after the
            // insert would turn that 10 into 11 and end paging too early.
            if (count != mPageSize) {
                mRefreshRecyclerView.showNoMore();
            } else {
                mRefreshRecyclerView.showNextMore(mPage);
            }
        }
    }


    public void respClassifyInfo(ClassifyInfoBean result) {
        // Cached for the header row and for the edit menu action. It is stored before the list
        // request, so it is already present when page 1 is bound.
        mClassifyInfoBean = result;

        // Always asks for page 1 here, as the end of the refresh chain. respClassifyDynamicList
        // still reads mPage to decide between replacing and appending.
        appointer.app_findClassifyDynamicList(mClassifyId, type, 1, mPageSize);//获取分类下文章列表
    }

    /**
     * ****************************************菜单******************************************
     */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_article_type_mine_edit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_modify) {
            // Passes along whatever category info the last refresh stored. This is null if no info
            // has arrived yet.
            AppPageDispatch.beginArticleTypeEditActivity(getContext(), mClassifyId, mClassifyInfoBean);
        } else if (id == R.id.action_delete) {
            showDeleteClassifyDialog();
        }

        // Both menu items still return the base implementation's result.
        return super.onOptionsItemSelected(item);
    }

    //删除分类提示框
    public void showDeleteClassifyDialog() {
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        // The title text is set in the show callback, once the dialog's views exist.
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((TextView) Views.find((Dialog) dialog, R.id.tv_title)).setText("确定删除此分类？\n(分类下的所有文章也会被删除)");
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    // Only the confirm button sends the delete request, and respDelClassify
                    // handles a successful result.
                    case R.id.ok_btn:
                        appointer.user_delClassify(mClassifyId);
                        break;
                }
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }


    public void respDelClassify() {

        // Sends a navigation event through DispatchEventBusUtils, then closes the hosting
        // activity, since the category has been deleted.
        DispatchEventBusUtils.sendMsg_NaviAssetRecord();

        getActivity().finish();
    }


    //推送更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage event) {
        // Runs on the main thread. Only a push whose PushMessageBean type is 2 reloads the list,
        // and the event object is cast without a check.
        if (event.getType().equals("UmengMessageHandler")) {
            PushMessageBean bean = (PushMessageBean) event.getObject();
            if (bean.type == 2) {
                loadData();
            }
        } else if (event.getType().equals("UmengNotificationClickHandler")) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventArticleTypeDetailFragment event) {
        if (event.getType().equals("reload")) {
            // A "reload" event starts the same refresh indicator that loadData starts.
            mRefreshRecyclerView.showSwipeRefresh();
        }
    }


}
