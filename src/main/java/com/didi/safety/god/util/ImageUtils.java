/*
 * Reads the EXIF orientation of a Uri's picture as degrees; any failure to open or parse gives 0,
 * which leaves the picture as stored.
 */
package com.didi.safety.god.util;

import android.content.Context;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.InputStream;

/** The rotation an album picture's EXIF asks for. */
public final class ImageUtils {
    private ImageUtils() {
    }

    public static int getRotationDegree(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return new ExifInterface(in).getRotationDegrees();
        } catch (Exception e) {
            return 0;
        } finally {
            // Runs on every path, a null stream included.
            FileUtils.closeQuietly(in);
        }
    }
}
