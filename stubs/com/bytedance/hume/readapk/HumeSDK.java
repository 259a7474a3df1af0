// Stand-in for ByteDance's Hume channel SDK (com.bytedance.hume.readapk), which no registry here
// serves: reads the distribution channel written into the installed APK, here its ZIP comment.
package com.bytedance.hume.readapk;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public final class HumeSDK {
    private HumeSDK() {
    }

    /** The channel the APK carries, or null when it carries none (or cannot be read). */
    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null || !new File(apk).isFile()) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            String comment = zip.getComment();
            return comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (IOException e) {
            return null;
        }
    }
}
