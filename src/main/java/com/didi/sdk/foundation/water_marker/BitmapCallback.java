/*
 * Receives each decoded screenshot before any watermark is drawn on it.
 */
package com.didi.sdk.foundation.water_marker;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmap(Bitmap bitmap);
}
