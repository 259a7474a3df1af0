package com.didi.sdk.foundation.water_marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class WatermarkTest {

    /** The device's media store, holding the one new screenshot. */
    public static class MediaStoreWithScreenshot extends ContentProvider {
        public static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            long now = System.currentTimeMillis() / 1000;
            c.addRow(new Object[] {path, now, System.currentTimeMillis()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The media store on a recent platform with a screenshot of another app (the system's): its
     * row can't be read, and its file opens for reading only.
     */
    public static class MediaStoreWithOthersScreenshot extends MediaStoreWithScreenshot {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(projection);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            if (mode.contains("w")) {
                throw new SecurityException("no write access to " + uri);
            }
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Test
    public void aNewScreenshotInTheMediaStoreIsHandedToTheCallback() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Pictures/Screenshots");
        dir.mkdirs();
        Bitmap handed = handedOver(MediaStoreWithScreenshot.class, new File(dir, "Screenshot_trip.png"), "7");

        assertNotNull(handed);
        assertEquals(40, handed.getWidth());
    }

    /** A screenshot of another app, whose row can't be read, still reaches the callback. */
    @Test
    @Config(instrumentedPackages = "com.didi.sdk.foundation.water_marker.other") // own sandbox: a fresh process lifecycle
    public void anotherAppsScreenshotIsHandedToTheCallback() throws Exception {
        Bitmap handed = handedOver(MediaStoreWithOthersScreenshot.class,
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "Screenshot_other.png"), "8");

        assertNotNull(handed);
        assertEquals(40, handed.getWidth());
    }

    /**
     * Writes a 40x30 screenshot to shot, puts the given media store in place, starts the watermark
     * with the app in the foreground, reports a change of the row id and returns what the callback
     * was handed (null if nothing came within 5 s).
     */
    private static Bitmap handedOver(Class<? extends MediaStoreWithScreenshot> store, File shot, String id) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreWithScreenshot.path = shot.getAbsolutePath();
        Robolectric.setupContentProvider(store, MediaStore.AUTHORITY);

        // As the device does on start-up for the provider the manifest declares (Robolectric
        // creates it only when asked).
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        final AtomicReference<Bitmap> handed = new AtomicReference<>();
        // the watermark takes one init per process: an app started before in this JVM made it
        ReflectionHelpers.setStaticField(Watermark.class, "initialized", false);
        Watermark.init(app, () -> "driver 1024", handed::set);
        // The monitor watches the media store while the app is in the foreground.
        Robolectric.buildActivity(Activity.class).setup();

        app.getContentResolver().notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null);
        long end = System.currentTimeMillis() + 5000;
        while (handed.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Thread.sleep(20);
        }
        return handed.get();
    }
}
