// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.net.http;

import com.didichuxing.foundation.net.MimeType;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/** A message body: its type and its bytes as a stream. */
public interface HttpEntity extends Closeable {
    MimeType getContentType();

    InputStream getContent() throws IOException;

    /** The charset name, or null. */
    default String getEncoding() {
        MimeType t = getContentType();
        return t == null || t.getCharset() == null ? null : t.getCharset().name();
    }
}
