package com.duapps.recommdownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.duapps.scene.R;
import com.h.a.a.a.a.b_2;
import com.h.a.b.c_2;
import com.h.a.b.d_2;
import com.h.a.b.e_2;

import java.io.File;

public class ImageLoaderHelper {
    private static boolean initialized = false;

    private ImageLoaderHelper() {
    }

    private static void initImageLoader(Context context) {
        File cacheDir = com.h.a.c.e.a(context, "duscene/imagecache/");
        // 缓存大小 10M, 缓存目录 cacheDir
        e_2 config = new e_2.a_2(context)
            .a(10 * 1024 * 1024)
            .a(new b_2(cacheDir))
            .a();

        d_2.a().a(config);
    }

    public static d_2 getImageLoader(Context context) {
        // Initialization runs once; the flag is set only after initImageLoader returns, so a first
        // call that throws is retried on the next one.
        if (!initialized) {
            synchronized (ImageLoaderHelper.class) {
                if (!initialized) {
                    initImageLoader(context);
                    initialized = true;
                }
            }
        }
        return d_2.a();
    }

    /**
     * Builds a new options object on every call; the same default drawable is passed to all three
     * drawable setters.
     */
    public static c_2 getDisplayOptions() {
        return new c_2.a_2()
                .c(R.drawable.ds_cloud_recommend_default)
                .b(R.drawable.ds_cloud_recommend_default)
                .a(R.drawable.ds_cloud_recommend_default)
                .a(Bitmap.Config.RGB_565).a(new BitmapFactory.Options())
                .a(false).b(true)
                .a();
    }
}
