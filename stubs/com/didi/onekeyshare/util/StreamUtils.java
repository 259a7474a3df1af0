// Stand-in for the maker's OneKeyShare SDK (com.didi.onekeyshare): stream helper.
package com.didi.onekeyshare.util;

import java.io.Closeable;
import java.io.IOException;

public final class StreamUtils {
    private StreamUtils() {
    }

    public static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
