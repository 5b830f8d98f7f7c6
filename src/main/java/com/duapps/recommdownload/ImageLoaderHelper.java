/*
 * Sets up the shared Universal Image Loader once, with a 10 MB memory cache and an unlimited disk
 * cache in the app's own cache directory, and supplies display options for ad icons. The display
 * options turn memory caching off per image, so shown images rely on the disk cache. One
 * placeholder drawable is used while loading, for empty URIs and on failure.
 */
package com.duapps.recommdownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.duapps.scene.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageLoaderHelper {
    /**
     * Set only after initImageLoader returns, so if init throws, the next call tries again.
     */
    private static boolean initialized = false;

    private ImageLoaderHelper() {
    }

    private static void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "duscene/imagecache/");
        // 缓存大小 10M, 缓存目录 cacheDir
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
            .memoryCacheSize(10 * 1024 * 1024)
            .diskCache(new UnlimitedDiskCache(cacheDir))
            .build();

        ImageLoader.getInstance().init(config);
    }

    public static ImageLoader getImageLoader(Context context) {
        if (!initialized) {
            synchronized (ImageLoaderHelper.class) {
                if (!initialized) {
                    initImageLoader(context);
                    initialized = true;
                }
            }
        }
        return ImageLoader.getInstance();
    }

    public static DisplayImageOptions getDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ds_cloud_recommend_default)
                .showImageForEmptyUri(R.drawable.ds_cloud_recommend_default)
                .showImageOnFail(R.drawable.ds_cloud_recommend_default)
                .bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(new BitmapFactory.Options())
                .cacheInMemory(false).cacheOnDisk(true)
                .build();
    }
}
