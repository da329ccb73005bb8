/*
 * Loads images into ImageViews through the application's shared image loader with one of four
 * option sets. displayImage(url, view) prefixes F.BASE_IMAGE_URL for relative paths;
 * displayImageAbsoluteUrl and the typed overload pass the URL unchanged. The int type chooses the
 * placeholder and fail images. Every set caches in memory and on disk, decodes at full size in
 * ARGB_8888 and respects EXIF orientation.
 */
package com.telvivo.recordnote.android.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.telvivo.recordnote.android.F;
import com.telvivo.recordnote.android.MyApplication;
import com.telvivo.recordnote.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Desc: 封装图片显示相关的方法
 */
public class ImageDisplayUtil {
    /**
     * Pass as the type to displayImage to choose placeholder images: 1 selects the header set, 2
     * the round image set and 3 the common set.
     */
    public static final int DISPLAY_HEADER = 1;
    public static final int DISPLAY_ROUND_IMAGE = 2;
    public static final int DISPLAY_COMMON_IMAGE = 3;

    public static void displayImageAbsoluteUrl(String imgUrl, ImageView imageView) {
        MyApplication.getInstance().getImgLoader().displayImage((imgUrl), imageView, getDefaultOptions());
    }

    /**
     * For server-relative paths: "a.png" is loaded as F.BASE_IMAGE_URL + "a.png".
     */
    public static void displayImage(String imgUrl, ImageView imageView) {
        MyApplication.getInstance().getImgLoader().displayImage((F.BASE_IMAGE_URL + imgUrl), imageView, getDefaultOptions());
    }

    /**
     * Unlike the two-argument overload, imgUrl is used as given, so callers must pass a full URL.
     */
    public static void displayImage(String imgUrl, ImageView imageView, int type) {
        DisplayImageOptions options;
        switch (type) {
            case DISPLAY_HEADER:
                options = getHeaderOptions();
                break;
            case DISPLAY_ROUND_IMAGE:
                options = getRoundImageOptions();
                break;
            case DISPLAY_COMMON_IMAGE:
                options = getCommonImageOptions();
                break;
            // Any type other than 1, 2 or 3 falls back to the default options, which have no
            // placeholder images.
            default:
                options = getDefaultOptions();
                break;
        }

        MyApplication.getInstance().getImgLoader().displayImage(imgUrl, imageView, options);
    }

    /**
     * Resource id 0 sets no loading, empty or failure image. Loading starts after a 100 ms delay.
     */
    protected static DisplayImageOptions getDefaultOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(0)
                .showImageForEmptyUri(0)
                .showImageOnFail(0)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
                .build();
    }

    /**
     * Shows pic_12x while loading, for an empty URI and on failure, also after a 100 ms delay.
     */
    protected static DisplayImageOptions getHeaderOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_12x)
                .showImageForEmptyUri(R.drawable.pic_12x)
                .showImageOnFail(R.drawable.pic_12x)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
                .build();
    }

    /**
     * Same as the common set below: touxiang_moren2x as every placeholder, with no loading delay.
     */
    protected static DisplayImageOptions getRoundImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.touxiang_moren2x)
                .showImageForEmptyUri(R.drawable.touxiang_moren2x)
                .showImageOnFail(R.drawable.touxiang_moren2x)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    protected static DisplayImageOptions getCommonImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.touxiang_moren2x)
                .showImageForEmptyUri(R.drawable.touxiang_moren2x)
                .showImageOnFail(R.drawable.touxiang_moren2x)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }
}
