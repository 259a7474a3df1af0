package com.zenvinia.driver.share;

import android.graphics.Bitmap;

import com.didi.sdk.business.api.AppContextProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The pictures a page shares: made drawable for the watermark, and saved to a file to share by path. */
public final class ShareImageManager {
    private static final ShareImageManager INSTANCE = new ShareImageManager();

    private ShareImageManager() {
    }

    public static ShareImageManager getInstance() {
        return INSTANCE;
    }

    /** A mutable ARGB copy the watermark can draw on, the share's own (the picture may be an image cache's). */
    public Bitmap prepareBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return bitmap;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Saves as JPEG in the cache's share folder; recycle: the bitmap is freed once saved. Null on failure. */
    public String saveBitmap(Bitmap bitmap, boolean recycle) {
        File dir = new File(AppContextProvider.getInstance().getContext().getCacheDir(), "share");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        if (recycle) {
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }
}
