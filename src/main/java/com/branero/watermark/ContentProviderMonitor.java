/*
 * Detects new screenshots by watching the external images table of MediaStore while the app
 * process is in the foreground. start() adds a process lifecycle observer: ON_START records
 * foregroundTime and registers the ContentObserver, and ON_STOP unregisters it. Each change is
 * posted 500 ms later on the main looper and then queried on AsyncTask's thread pool. A row whose
 * path looks like a screenshot reaches listeners as a path, and a URI with no row is opened and
 * sent as a file descriptor. foregroundTime and lastPath are shared between the main thread and
 * pool threads.
 */
package com.branero.watermark;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.io.FileDescriptor;
import java.util.ArrayList;

public class ContentProviderMonitor implements MediaMonitor {

    /**
     * Change URIs are matched by substring against this string, so item URIs under the table (the
     * table URI plus "/123", say) pass, while other tables are ignored.
     */
    private static final String IMAGES_URI_STRING = Images.Media.EXTERNAL_CONTENT_URI.toString();

    /**
     * handleCursor looks each column up by name, so the order here does not matter.
     */
    private static final String[] PROJECTION = new String[]{Media.DATA, Media.DATE_ADDED, Media.DATE_TAKEN};
    /**
     * Guarded by synchronizing on the list itself; addListener keeps it free of duplicates.
     */
    private final ArrayList<MediaListener> listeners = new ArrayList<>();

    /**
     * Registered on the process-wide lifecycle in start(), so its events follow the whole app
     * entering or leaving the foreground, not any single activity.
     */
    public class AppLifecycleListener implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onMoveToForeground() {
            // Wall-clock milliseconds; handleCursor reports only images whose DATE_TAKEN is later
            // than this, so screenshots taken before the app came forward are skipped.
            foregroundTime = System.currentTimeMillis();
            WatermarkLogger.log("onMoveToForeground: " + foregroundTime);
            registerObserver();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onMoveToBackground() {
            WatermarkLogger.log("onMoveToBackground");
            unregisterObserver();
        }
    }

    private ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            // All the work happens in the two-argument overload below; this one only defers to the
            // base class.
            super.onChange(selfChange);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // The query runs at least 500 ms after the notification, and on AsyncTask's shared
            // pool, so provider I/O stays off the main thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 在子线程中执行，获取数据库相关数据
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            queryImage(uri);
                        }
                    });
                }
            }, 500);
        }

        // Runs on a pool thread. Null URIs and URIs outside the external images table are dropped.
        // A found row goes to handleCursor; when the query gives null or no rows, the URI itself
        // is opened. Any Throwable is printed and swallowed, and the cursor is closed in every
        // case.
        private void queryImage(Uri uri) {
            if (uri == null) return;
            Cursor cursor = null;
            try {
                if (uri.toString().contains(IMAGES_URI_STRING)) {
                    cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        handleCursor(cursor);
                    } else {
                        ParcelFileDescriptor parcelFileDescriptor;
                        try {
                            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "rw");
                        } catch (SecurityException e) {
                            // Another app's screenshot can only be opened read-only.
                            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                        }
                        if (parcelFileDescriptor != null) {
                            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

                            // A null path makes notifyListeners call onScreenshotDescriptor
                            // instead of onScreenshotPath.
                            notifyListeners(null, fileDescriptor);
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
        }
    };

    private Context context;
    /**
     * Set on each ON_START and read on pool threads in handleCursor.
     */
    private long foregroundTime;
    /**
     * Path last reported; a repeated notification for the same file is dropped, so each path is
     * reported once in a row.
     */
    private String lastPath;

    ContentProviderMonitor(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        // Each call adds a new AppLifecycleListener; a lifecycle observer is brought up to the
        // current state when added, so if the process is already started it registers at once.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener());
    }

    @Override
    public void addListener(MediaListener listener) {
        // Duplicates are found with equals and ignored.
        synchronized (listeners) {
            if (listeners.contains(listener)) return;
            listeners.add(listener);
        }
    }

    /**
     * Copies the list under the lock and calls listeners outside it, so a listener can add
     * listeners during the callback. A non-empty path wins; otherwise a non-null descriptor is
     * sent; if both are absent nothing is called.
     */
    private void notifyListeners(String path, FileDescriptor fileDescriptor) {
        MediaListener[] traversalListeners;
        synchronized (listeners) {
            traversalListeners = listeners.toArray(new MediaListener[0]);
        }
        for (MediaListener listener : traversalListeners) {
            if (!TextUtils.isEmpty(path)) {
                listener.onScreenshotPath(path);
            } else if (fileDescriptor != null) {
                listener.onScreenshotDescriptor(fileDescriptor);
            }
        }
    }

    /**
     * Synchronized so that checks and updates of lastPath from concurrent pool threads do not
     * interleave. DATE_ADDED is compared with now in seconds.
     */
    private synchronized void handleCursor(Cursor cursor) {
        long now = System.currentTimeMillis() / 1000;
        String data = cursor.getString(cursor.getColumnIndex(Media.DATA));
        long date_added = cursor.getLong(cursor.getColumnIndex(Media.DATE_ADDED));
        long date_taken = cursor.getLong(cursor.getColumnIndex(Media.DATE_TAKEN));

        // If the first row was added more than 10 s from now, the last row is read instead. With
        // now 1000 and a first row added at 900, the gap is 100, so the last row is used.
        if (Math.abs(now - date_added) > 10) {
            cursor.moveToLast();
            data = cursor.getString(cursor.getColumnIndex(Media.DATA));
            date_added = cursor.getLong(cursor.getColumnIndex(Media.DATE_ADDED));
            date_taken = cursor.getLong(cursor.getColumnIndex(Media.DATE_TAKEN));
        }

        WatermarkLogger.log("date taken: " + date_taken + " | " + data);

        // Rows with no path, or added more than 50 s from now, stop here: a last row added at 960
        // (gap 40) goes on, one at 940 (gap 60) does not.
        if (TextUtils.isEmpty(data) || Math.abs(now - date_added) > 50) {
            return;
        }
        // DATE_TAKEN is compared directly with foregroundTime, which holds milliseconds.
        if (date_taken > foregroundTime && isScreenshot(data)) {
            if (TextUtils.equals(lastPath, data)) {

            } else {
                lastPath = data;
                notifyListeners(data, null);
            }
        }
    }

    /**
     * Lower-cases the path and matches either English term or the third, non-Latin term as a
     * substring anywhere in it.
     */
    private boolean isScreenshot(String data) {
        return data.toLowerCase().contains("screenshots") || data.toLowerCase().contains("screenshot")
                || data.toLowerCase().contains("截屏");
    }

    private void registerObserver() {
        // notifyForDescendants is true so that item URIs under the table also trigger onChange; a
        // null context skips registration.
        if (context != null) context.getContentResolver().registerContentObserver(Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    private void unregisterObserver() {
        if (context != null) context.getContentResolver().unregisterContentObserver(observer);
    }
}
