package com.didi.sdk.tools.utils;

import java.io.File;

/** File paths as text. */
public final class FileUtil {
    private FileUtil() {
    }

    public static String getPath(File file) {
        return file == null ? null : file.getAbsolutePath();
    }

    /** The path with a single trailing separator. */
    public static String formatPath(String path) {
        if (path == null) {
            return null;
        }
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
