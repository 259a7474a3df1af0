package com.zenvinia.driver.util;

import android.graphics.Bitmap;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.tools.imageloader.ImageLoader;

/** Downloads an image as a bitmap (off the main thread); null on failure. */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    public static Bitmap getBitmap(String url) {
        return ImageLoader.loadRemote(AppContextProvider.getInstance().getContext(), url, 0, 0);
    }
}
