/*
 * Generic RecyclerView adapter that owns the row list and hands each row to its holder's bind.
 * Subclasses make holders in getViewHolder and may add spacing by overriding getItemOffsets, which
 * the decoration from getItemDecoration forwards to. Each mutator changes the list and then sends
 * the matching notification.
 */
package com.telvivo.recordnote.android.base;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of getData(); each is bound by the Callbacks of the holder that getViewHolder makes.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private List<T> mData = new ArrayList<>();

    public BaseAdapter(Context context) {
    }

    public abstract BaseViewHolder getViewHolder(ViewGroup parent, int viewType);

    /**
     * Spacing of one row, used by getItemDecoration(); none by default.
     */
    protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                BaseAdapter.this.getItemOffsets(outRect, view, parent, state);
            }
        };
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns the live list; editing it directly sends no notification.
     */
    public List<T> getData() {
        return mData;
    }

    public T getData(int position) {
        return mData.get(position);
    }

    public void setData(List<T> data) {
        // Copies the list, so later changes by the caller do not alter the rows; a null list
        // throws.
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        // The start is the old size: with 3 rows and 2 new items, positions 3 and 4 are reported
        // as inserted.
        int start = mData.size();
        mData.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void removeData(int position) {
        removeData(position, 1);
    }

    public void removeData(int positionStart, int count) {
        // Clearing the sublist view removes the range from mData itself: (1, 2) on A,B,C,D leaves
        // A,D. A range past the end throws IndexOutOfBoundsException.
        mData.subList(positionStart, positionStart + count).clear();
        notifyItemRangeRemoved(positionStart, count);
    }
}
