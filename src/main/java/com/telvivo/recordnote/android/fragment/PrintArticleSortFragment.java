/*
 * The list starts from the articles passed in the launching intent. loadData asks the appointer
 * for the whole selection and for each article by id. Replies arrive through respDynamicDetailList
 * and respDynamicDetail, which fill mRows by matching dynamicId against the chosen order and push
 * the rows to the adapter. Each row shows its title and the joined type-1 text blocks of its
 * content. respBookCover opens the order page without using the uploaded covers.
 */
package com.telvivo.recordnote.android.fragment;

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

import com.google.gson.reflect.TypeToken;
import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseFragment;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.fragment.appointer.PrintArticleSortAppointer;
import com.telvivo.recordnote.android.model.BookBean;
import com.telvivo.recordnote.android.model.ClassifyDynamicBean;
import com.telvivo.recordnote.android.model.ClassifyDynamicListBean;
import com.telvivo.recordnote.android.model.DynamicDetailBean;
import com.telvivo.recordnote.android.model.RichTextBean;
import com.telvivo.recordnote.android.utils.AccountUtil;
import com.telvivo.recordnote.android.utils.Gsons;
import com.telvivo.recordnote.android.utils.ImageUtils;
import com.telvivo.recordnote.android.utils.Views;

import java.util.ArrayList;
import java.util.List;

/**
 * The articles chosen for the book, first as their excerpts, then with their full texts once
 * fetched. "Next" uploads the two covers saved by PrintBookEditFragment and opens the order page.
 */
public class PrintArticleSortFragment extends BaseFragment {

    /**
     * Built with this fragment so it can call the resp methods back.
     */
    private PrintArticleSortAppointer appointer = new PrintArticleSortAppointer(this);

    private BaseAdapter mBaseAdapter;

    /**
     * Read from the intent's "key_comment_data" extra in initView. It fixes both the row order and
     * the row count.
     */
    private List<ClassifyDynamicBean> mChosen;

    /**
     * One row per chosen article, in the order chosen.
     */
    private List<DynamicDetailBean> mRows = new ArrayList<>();

    public static PrintArticleSortFragment newInstance() {
        PrintArticleSortFragment fragment = new PrintArticleSortFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, so the "next" action appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_print_article_sort, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mChosen = ((ClassifyDynamicListBean) getActivity().getIntent().getSerializableExtra("key_comment_data")).list;
        RecyclerView recyclerView = Views.find(rootView, R.id.rv_article_sort);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(
                        LayoutInflater.from(getActivity()).inflate(R.layout.item_print_article_sort, parent, false),
                        new BaseViewHolder.Callbacks() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                DynamicDetailBean bean = (DynamicDetailBean) data;
                                holder.setText(R.id.tv_title, bean.title);
                                holder.setText(R.id.tv_content, textOf(bean));
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                            }
                        });
            }
        };
        recyclerView.setAdapter(mBaseAdapter);
    }

    @Override
    public void loadData() {
        // One request for the whole selection, then one detail request per chosen article. The
        // replies may come back in any order.
        appointer.getAllDynamic(mChosen);
        for (ClassifyDynamicBean bean : mChosen) {
            appointer.app_getSingleDynamic(String.valueOf(bean.dynamicId));
        }
    }

    /**
     * Joins the text blocks of the rich-text content; the first rows carry the selection's
     * substance, which is the same rich-text JSON.
     */
    private String textOf(DynamicDetailBean bean) {
        List<RichTextBean> blocks = Gsons.get().fromJson(bean.content, new TypeToken<List<RichTextBean>>() {
        }.getType());
        StringBuilder sb = new StringBuilder();
        // Only type-1 blocks are kept, each followed by a newline. Example: type-1 "a", a non-text
        // block, then type-1 "b" gives "a\nb" after trimming.
        for (RichTextBean block : blocks) {
            if (block.type == 1) {
                sb.append(block.content).append('\n');
            }
        }
        return sb.toString().trim();
    }

    public void respDynamicDetail(DynamicDetailBean bean) {
        // Every index whose chosen id matches is replaced, duplicates included. This assumes mRows
        // already holds at least mChosen.size() entries, which respDynamicDetailList sets up
        // first.
        for (int i = 0; i < mChosen.size(); i++) {
            // dynamicId is compared as text, so the chosen id is turned into a String first.
            if (String.valueOf(mChosen.get(i).dynamicId).equals(bean.dynamicId)) {
                mRows.set(i, bean);
            }
        }
        mBaseAdapter.setData(mRows);
    }

    /**
     * First called with one excerpt per chosen article, then once more when every full text has
     * arrived, with those appended after the excerpts.
     */
    public void respDynamicDetailList(List<DynamicDetailBean> list) {
        int size = mChosen.size();
        // A list no longer than the selection replaces the rows outright. A longer one keeps the
        // current rows and merges each entry past the selection size by id. Example: with 3 chosen
        // and 5 returned, entries 3 and 4 go through respDynamicDetail.
        if (list.size() <= size) {
            mRows = new ArrayList<>(list);
            mBaseAdapter.setData(mRows);
        } else {
            for (DynamicDetailBean bean : list.subList(size, list.size())) {
                respDynamicDetail(bean);
            }
        }
    }

    public void respBookCover(List<ImageUtils.ImageUrl> covers) {
        // The uploaded cover list is not used here. The order page is opened once the upload
        // reports back.
        AppPageDispatch.beginArticleOrderOneActivity(getContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_next, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_next) {
            // Front and back covers come from the book saved earlier in AccountUtil. The order
            // page opens only after respBookCover.
            BookBean book = AccountUtil.getInstance().getBookPrint();
            appointer.uploadBookCover(book.bookFront, book.bookBack);
        }
        return super.onOptionsItemSelected(item);
    }
}
