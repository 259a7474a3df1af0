/*
 * Forwards to the foundation library's IOUtil.closeQuietly, whose handling of null and of close
 * errors applies here.
 */
package com.didi.sdk.tools.utils;

import java.io.Closeable;

/** Closes without throwing. */
public final class IoUtil {
    private IoUtil() {
    }

    public static void closeQuietly(Closeable c) {
        com.didichuxing.foundation.util.IOUtil.closeQuietly(c);
    }
}
