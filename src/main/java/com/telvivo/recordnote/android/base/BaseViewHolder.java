/*
 * RecyclerView holder that passes binding and clicks to a Callbacks object supplied by the
 * adapter's getViewHolder. BaseAdapter calls bind with each row's data, which is passed on
 * unchecked, so the Callbacks type must match the adapter's row type. Helpers find views, set text
 * and load images.
 */
package com.telvivo.recordnote.android.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvivo.recordnote.android.utils.ImageDisplayUtil;

/**
 * Taps on the row and on the views of setItemChildViewClickListener reach
 * Callbacks.onItemClick with the tapped view.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final Callbacks mCallbacks;

    public BaseViewHolder(View itemView, Callbacks callbacks) {
        super(itemView);
        mCallbacks = callbacks;
        itemView.setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    void bind(Object data) {
        mCallbacks.bind(this, data);
    }

    public <V extends View> V getView(int id) {
        return itemView.findViewById(id);
    }

    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setNetImage(int id, String url) {
        ImageDisplayUtil.displayImage(url, getView(id));
    }

    /**
     * Ids not in this row are skipped.
     */
    public void setItemChildViewClickListener(int... ids) {
        for (int id : ids) {
            View view = getView(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while a layout is pending,
        // such as right after a removal, so check it before indexing the data.
        mCallbacks.onItemClick(this, v, getAdapterPosition());
    }

    public interface Callbacks<T> {
        void bind(BaseViewHolder holder, T data);

        void onItemClick(BaseViewHolder holder, View view, int position);
    }
}
