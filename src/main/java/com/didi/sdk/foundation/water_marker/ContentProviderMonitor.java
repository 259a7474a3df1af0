/*
 * Detects screenshots by watching the media store's external images table while the app is in the
 * foreground. The observer is registered on the process ON_START event and removed on ON_STOP.
 * Each change is handled 500 ms later on AsyncTask's thread pool by querying the changed row. A
 * row passes only if it was added within 50 seconds of now, was taken after the app came to the
 * foreground, has a screenshot-like path and differs from the last path reported. When no row can
 * be read, listeners get a descriptor opened on the uri instead.
 */
package com.didi.sdk.foundation.water_marker;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.io.FileDescriptor;
import java.util.ArrayList;

public class ContentProviderMonitor implements ScreenshotMonitor {

    /**
     * Checked as a substring of each changed uri, so item uris under the external images table
     * pass and all others are dropped.
     */
    private static final String externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    /**
     * Columns read by handleCursor; "datetaken" is in milliseconds.
     */
    private static final String[] projection = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED,
            "datetaken"
    };

    /**
     * Guarded by its own lock, because addListener and the pool threads that notify can run at the
     * same time.
     */
    private final ArrayList<ScreenshotListener> listeners = new ArrayList<>();

    // 用于实际注册 media 媒体数据的监听，主要有新图片的创建会走到
    private ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }

        @Override
        public void onChange(boolean selfChange, final Uri uri) {
            // Each notification schedules its own delayed task, so several changes in a row are
            // each handled.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            handleChange(uri);
                        }
                    });
                }
            }, 500L);
        }

        /**
         * 去查询图片的详细信息，在线程池里执行，避免阻塞主线程
         *
         * @param uri media 媒体数据的信息
         */
        private void handleChange(Uri uri) {
            if (uri == null) {
                return;
            }

            Cursor cursor = null;
            try {

                if (!uri.toString().contains(externalContentUri)) {
                    // 不是外部图库，就不用管数据了
                    return;
                }

                cursor = context.getContentResolver().query(uri,
                        projection, null, null, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    // 如果没有查询到媒体数据，那么就直接用这个 uri 打开文件描述符
                    ParcelFileDescriptor parcelFileDescriptor;
                    try {
                        // The descriptor is closed as soon as the listeners return, so a listener
                        // must finish with it inside onDescriptor.
                        parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "rw");
                    } catch (SecurityException e) {
                        // Another app's screenshot can only be opened read-only.
                        parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                    }
                    if (parcelFileDescriptor != null) {
                        try {
                            notifyListeners(null, parcelFileDescriptor.getFileDescriptor());
                        } finally {
                            parcelFileDescriptor.close();
                        }
                    }
                    return;
                }

                handleCursor(cursor);
            } catch (Throwable e) {
                Watermark.log("ContentProviderMonitor failed to doChange. " + e.getLocalizedMessage());
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        Watermark.log("ContentProviderMonitor failed to close cursor. " + e.getLocalizedMessage());
                    }
                }
            }
        }

    };

    /**
     * Time the app came to the foreground, in milliseconds. Images whose taken date is at or before it
     * are ignored.
     */
    private long startTime;
    private String lastPath;

    private Context context;

    @Override
    public void start() {
        // The content observer is registered only when the lifecycle reports ON_START, not here.
        ProcessLifecycleOwner.get().getLifecycle()
                .addObserver(new AppLifecycleListener());
    }

    @Override
    public void addListener(ScreenshotListener l) {
        synchronized (listeners) {
            if (listeners.contains(l)) {
                return;
            }
            listeners.add(l);
        }
    }

    // 复制一份再通知，防止通知期间增加新的监听造成并发修改
    private void notifyListeners(String path, FileDescriptor fd) {
        ScreenshotListener[] copy;
        synchronized (listeners) {
            copy = listeners.toArray(new ScreenshotListener[0]);
        }
        // A non-empty path takes precedence. The descriptor is passed only when there is no path,
        // and with neither, no listener is called.
        for (ScreenshotListener l : copy) {
            if (!TextUtils.isEmpty(path)) {
                l.onPath(path);
            } else if (fd != null) {
                l.onDescriptor(fd);
            }
        }
    }

    public class AppLifecycleListener implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onMoveToForeground() {
            // Kept in milliseconds, the same unit as the taken date.
            startTime = System.currentTimeMillis();
            Watermark.log("onMoveToForeground: " + startTime);
            registerObserver();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onMoveToBackground() {
            Watermark.log("onMoveToBackground");
            // Screenshots taken while the app is in the background are not seen, because the
            // observer is removed here.
            unregisterObserver();
        }
    }

    /**
     * Synchronized so that concurrent pool threads check and update lastPath one at a time.
     * Example: now is 1000 s and the first row was added at 900 s, so the difference of 100
     * exceeds 10 and the last row is read instead. If that row was added at 980 s, the difference
     * of 20 is within 50 and the row goes on to the taken-date and name checks.
     */
    private synchronized void handleCursor(Cursor cursor) {
        long timeMs = System.currentTimeMillis() / 1000;
        String lastPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        long lastDate = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
        long lastTakenDate = cursor.getLong(cursor.getColumnIndex("datetaken"));

        if (Math.abs(timeMs - lastDate) > 10) {
            // 第一条不是刚添加的图片时，移动到最后一条再取
            cursor.moveToLast();

            lastPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            lastDate = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
            lastTakenDate = cursor.getLong(cursor.getColumnIndex("datetaken"));
        }
        // A zero or missing taken date falls back to the added date (seconds, so scaled to ms).
        if (lastTakenDate <= 0) {
            lastTakenDate = lastDate * 1000;
        }
        Watermark.log("date taken: " + lastTakenDate + " | " + lastPath);
        // Example: a missing taken date with an added date of 995 s becomes 995000 ms; with
        // startTime at 995500 ms it is at or before startTime, so the row is skipped.
        if (TextUtils.isEmpty(lastPath) || Math.abs(timeMs - lastDate) > 50 || lastTakenDate <= startTime) {
            // 超出 50 s 或者早于回到前台的时间，就不去理会了
            return;
        }

        if (!isScreenshot(lastPath)) {
            return;
        }
        // 防止多次回调
        if (TextUtils.equals(this.lastPath, lastPath)) {
            return;
        }
        this.lastPath = lastPath;
        notifyListeners(this.lastPath, null);
    }

    private boolean isScreenshot(String lastPath) {
        // Case-insensitive substring match of the whole path against the keywords.
        return lastPath.toLowerCase().contains("screenshots") ||
                lastPath.toLowerCase().contains("screenshot") ||
                lastPath.toLowerCase().contains("截屏");
    }

    private void registerObserver() {
        // Passing true also delivers changes to item uris under the images table.
        if (context != null) {
            // 如果出现媒体数据场景加进来了，那么就走这里的回调
            context.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        }
    }

    private void unregisterObserver() {
        if (context != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    /**
     * MonitorFactory builds it with the context used for every query and registration.
     */
    ContentProviderMonitor(Context context) {
        this.context = context;
    }
}
