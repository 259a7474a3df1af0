// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.codec;

import java.io.IOException;
import java.io.InputStream;

/** Writes a value as bytes (a request body). */
public interface Serializer<T> {
    InputStream serialize(T value) throws IOException;

    /** The content type of what serialize gives, or null. */
    default String getContentType() {
        return null;
    }
}
