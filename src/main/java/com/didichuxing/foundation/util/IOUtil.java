package com.didichuxing.foundation.util;

import java.io.Closeable;

/** Closes without throwing. */
public final class IOUtil {
    private IOUtil() {
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
                // nothing to do: the stream is done with
            }
        }
    }
}
