/*
 * Sets up shared services once when the process starts, and keeps the Application object in a
 * static field for code that has no Context. onCreate stores the instance first, then configures
 * the shared ImageLoader with an unlimited disk cache under Keys.IMAGE_LOADER_CACHE_PATH, then
 * sets up push.
 */
package com.telvivo.recordnote.android;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.telvivo.recordnote.android.push.PushManager;

public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this line runs.
        instance = this;
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(this, Keys.IMAGE_LOADER_CACHE_PATH)))
                .build());
        PushManager.getInstance().initPush(this);
    }

    /**
     * Returns the same singleton as ImageLoader.getInstance(), which onCreate has already
     * configured.
     */
    public ImageLoader getImgLoader() {
        return ImageLoader.getInstance();
    }
}
