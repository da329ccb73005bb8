/*
 * Hosts a ViewPager whose adapter builds one centre-cropped ImageView per BannerBean in mBanners
 * and loads its picture. A tap passes the banner id, as a string, to the web page activity.
 * setData swaps the list and notifies the adapter. Because getItemPosition answers POSITION_NONE,
 * the pager drops its pages and rebuilds them from the new list.
 */
package com.telvivo.recordnote.android.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.model.BannerBean;
import com.telvivo.recordnote.android.utils.ImageDisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipeable row of banner pictures. A tap opens the banner's web page.
 */
public class SliderViewBanner extends FrameLayout {
    private final ViewPager mViewPager;
    /**
     * Starts empty so getCount is 0 before setData. The adapter reads it on every call, and
     * setData never sets it to null.
     */
    private List<BannerBean> mBanners = new ArrayList<>();

    public SliderViewBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mBanners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The key object of each page is the ImageView that instantiateItem returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final BannerBean bean = mBanners.get(position);
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageDisplayUtil.displayImage(bean.pic, imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Concatenating with "" turns the id into a String.
                        AppPageDispatch.beginWebviewActivity(getContext(), "" + bean.bannerId);
                    }
                });
                // The pager needs the page added to the container here and removed in destroyItem.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so
                // changed banners at the same position show.
                return POSITION_NONE;
            }
        });
    }

    /** A null list (banners not loaded yet) shows nothing. */
    public void setData(List<BannerBean> banners) {
        // The caller's list is held as is, not copied.
        mBanners = banners == null ? new ArrayList<BannerBean>() : banners;
        mViewPager.getAdapter().notifyDataSetChanged();
    }
}
