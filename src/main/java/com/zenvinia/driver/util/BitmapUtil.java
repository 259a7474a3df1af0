package com.zenvinia.driver.util;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.Target;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.tools.imageloader.ImageLoader;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Downloads an image as a bitmap in its own size; null on failure or when it takes over 3 s. */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    /**
     * Glide waits for a load only off the main thread, and a page's share asks on it: the download
     * runs on a worker while the caller waits, at most 3 s, under the 5 s after which Android reports
     * the app not responding (the share then goes by the picture's address).
     */
    public static Bitmap getBitmap(final String url) {
        FutureTask<Bitmap> load = new FutureTask<>(() -> ImageLoader.loadRemote(
                AppContextProvider.getInstance().getContext(), url, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL));
        new Thread(load, "BitmapUtil").start();
        try {
            return load.get(3, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }
}
