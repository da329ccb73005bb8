/*
 * Shows one dated group of photos as a three-column grid in a RecyclerView, with the group's time
 * label above it. setGridViewData builds a fresh adapter on each call. Each cell's height is
 * derived from the screen width passed in, and taps on a photo go to the OnPhotoClickListener with
 * the position and PhotoBean. The isInitData flag limits the padding, spacing decoration and
 * layout manager setup to the first call, so repeated calls on a reused view keep one decoration.
 */
package com.telvivo.recordnote.android.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseAdapter;
import com.telvivo.recordnote.android.base.BaseViewHolder;
import com.telvivo.recordnote.android.model.PhotoBean;
import com.telvivo.recordnote.android.model.PhotoListBean;

public class FixedRecycleAlbumView extends FrameLayout {
    private TextView tv_time;
    private RecyclerView mRecyclerView;
    /**
     * Becomes true on the first setGridViewData call and is never reset.
     */
    private boolean isInitData = false;
    /**
     * Only a starting value; every bind overwrites it with the height computed from the screen
     * width.
     */
    private int gridHeight = getResources().getDimensionPixelOffset(R.dimen.width_60dp);

    /**
     * Exposes the inner RecyclerView so callers can adjust it directly.
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * onClick receives the adapter position and the tapped PhotoBean, typed as Object.
     */
    public interface OnPhotoClickListener {
        void onClick(int adapterPosition, Object data);
        void onMoreClick();
    }

    public FixedRecycleAlbumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.widget_fixrecycle_album_view, this);
        mRecyclerView = view.findViewById(R.id.fixview_recyclerview);
        tv_time = view.findViewById(R.id.tv_time);
    }

    public FixedRecycleAlbumView(Context context) {
        this(context, null);
    }

    public FixedRecycleAlbumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each call sets a new adapter with the group's photos. The padding, decoration and layout
     * manager are installed only on the first call, so the spacing decoration is added once.
     */
    public void setGridViewData(int screenWidth, PhotoListBean photoListBean, OnPhotoClickListener listener) {
        tv_time.setText(photoListBean.time);
        BaseAdapter<PhotoBean> adapter = new BaseAdapter<PhotoBean>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(
                        LayoutInflater.from(FixedRecycleAlbumView.this.getContext()).inflate(R.layout.item_fixed_recycle_album, parent, false),
                        new BaseViewHolder.Callbacks() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                PhotoBean bean = (PhotoBean) data;
                                // Takes the screen width minus four 3dp gaps (the two side
                                // paddings plus the spacing between three columns) and divides it
                                // by three. For example, a 1080-pixel screen with a 9-pixel
                                // padding_3dp gives (1080 - 36) / 3 = 348.
                                gridHeight = (screenWidth - FixedRecycleAlbumView.this.getResources().getDimensionPixelSize(R.dimen.padding_3dp) * 4) / 3;
                                // Only the height is changed; the grid's span sets each cell's
                                // width.
                                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                                params.height = gridHeight;
                                holder.itemView.setLayoutParams(params);
                                holder.setNetImage(R.id.img_logo, bean.img);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View v, int position) {
                                // Looks up the bean at the tapped position; if no listener was
                                // given, the tap is ignored.
                                PhotoBean bean = getData(position);
                                if (listener != null) {
                                    listener.onClick(position, bean);
                                }
                            }
                        });
                holder.setItemChildViewClickListener(R.id.img_logo);
                return holder;
            }
        };
        adapter.setData(photoListBean.list);
        if (!isInitData) {
            isInitData = true;
            mRecyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_3dp), 0,
                    getResources().getDimensionPixelSize(R.dimen.padding_3dp), 0);
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.padding_3dp), false));
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
            mRecyclerView.setHasFixedSize(true);
        }
        // Replaces any previous adapter, so the grid shows only the photos from this call.
        mRecyclerView.setAdapter(adapter);
    }

}
