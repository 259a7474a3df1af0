/*
 * Entry point of the watermark feature: init starts screenshot detection once and handles each
 * screenshot by path or by file descriptor. With a BitmapCallback, the screenshot is decoded and
 * passed to the callback, then watermarked and written back over the same file if enabled. Without
 * a callback it is only watermarked in place, and only when enabled. The static addWatermark
 * applies the same switch and text provider to any bitmap. All state is static, and init must run
 * first so that the app context exists to load the native library.
 */
package com.didi.sdk.foundation.water_marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileDescriptor;

public class Watermark {
    /**
     * Read for each screenshot and each addWatermark call, so a change applies to the next one.
     */
    private static boolean enabled = false;
    private static Context appContext;
    private static WatermarkTextProvider textProvider;
    private static boolean initialized;

    // 设置是否铺水印
    public static void setEnabled(boolean enabled) {
        Watermark.enabled = enabled;
    }

    public static void init(Context context, final WatermarkTextProvider textProvider, final BitmapCallback callback) {
        // Later calls are ignored, along with their provider and callback.
        if (initialized) {
            return;
        }

        initialized = true;

        appContext = context.getApplicationContext();
        Watermark.textProvider = textProvider;

        // 这里是真的去监听截图的打开
        final ScreenshotMonitor monitor = MonitorFactory.create(context);
        monitor.start();

        // The content provider monitor calls these from a thread pool thread, so the callback and
        // the file work run off the main thread.
        monitor.addListener(new ScreenshotMonitor.ScreenshotListener() {
            @Override
            public void onPath(String path) {
                if (TextUtils.isEmpty(path)) {
                    return;
                }

                if (callback != null) {
                    PathWatermarker watermarker = new PathWatermarker();
                    Bitmap bitmap = watermarker.decodeFile(path);
                    if (bitmap == null) {
                        return;
                    }
                    // The callback gets the bitmap before any watermark is drawn.
                    callback.onBitmap(bitmap);
                    if (enabled) {
                        watermarker.watermarkAndSave(bitmap, textProvider.getText(), path);
                    }
                } else {
                    if (enabled) {
                        PathFileWatermarker pathWatermarker = new PathFileWatermarker();
                        pathWatermarker.applyWatermark(path, textProvider.getText(), path);
                    }
                }
            }

            @Override
            public void onDescriptor(FileDescriptor fd) {
                if (fd == null) {
                    return;
                }

                if (callback != null) {
                    DescriptorBitmapWatermarker watermarker = new DescriptorBitmapWatermarker();
                    Bitmap bitmap = watermarker.decodeDescriptor(fd);
                    if (bitmap == null) {
                        return;
                    }
                    callback.onBitmap(bitmap);
                    if (enabled) {
                        watermarker.addWatermarkAndSave(bitmap, textProvider.getText(), fd);
                    }
                } else {
                    if (enabled) {
                        DescriptorWatermarker watermarker = new DescriptorWatermarker();
                        watermarker.applyWatermark(fd, textProvider.getText(), fd);
                    }
                }
            }
        });
    }

    /**
     * 返回应用的 context
     */
    static Context getAppContext() {
        return appContext;
    }

    /**
     * 开关打开且有水印文字时，给 bitmap 铺上水印，否则原样返回
     */
    public static Bitmap addWatermark(Bitmap bitmap, WatermarkTextProvider textProviderTmp) {
        if (!enabled) {
            return bitmap;
        }

        // A null provider falls back to the one given to init. If that is null too, or the text is
        // empty, the bitmap is returned unchanged.
        if (textProviderTmp == null) {
            textProviderTmp = textProvider;
        }
        String text = null;
        if (textProviderTmp != null) {
            text = textProviderTmp.getText();
        }
        if (TextUtils.isEmpty(text)) {
            return bitmap;
        }

        return Watermarker.addWatermark(bitmap, text);
    }

    static void log(String msg) {
        Log.i("WatermarkLib", msg);
    }
}
