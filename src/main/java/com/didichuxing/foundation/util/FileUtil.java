package com.didichuxing.foundation.util;

import java.io.File;

/** Deletes files and folders. */
public final class FileUtil {
    private FileUtil() {
    }

    /** Deletes [file], and a folder with all it holds; true when nothing is left. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        return file.delete();
    }
}
