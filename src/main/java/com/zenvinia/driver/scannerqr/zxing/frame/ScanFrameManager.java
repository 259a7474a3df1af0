package com.zenvinia.driver.scannerqr.zxing.frame;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * The scan window the viewfinder draws: set by the capture screen once its preview is laid out;
 * until then a centred square of 60% of the screen width, a sixth down the screen.
 */
public final class ScanFrameManager {
    private static final ScanFrameManager INSTANCE = new ScanFrameManager();
    private volatile Rect frameRect;

    public static ScanFrameManager getInstance() {
        return INSTANCE;
    }

    private ScanFrameManager() {
    }

    public void setFrameRect(Rect rect) {
        frameRect = rect == null ? null : new Rect(rect);
    }

    public Rect getFrameRect() {
        Rect r = frameRect;
        if (r != null) {
            return r;
        }
        DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
        int side = m.widthPixels * 3 / 5;
        if (side <= 0) {
            return null;
        }
        int left = (m.widthPixels - side) / 2;
        int top = m.heightPixels / 6;
        return new Rect(left, top, left + side, top + side);
    }
}
