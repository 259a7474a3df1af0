// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.net.http;

import com.didichuxing.foundation.net.MimeType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** A request body. */
public interface HttpRequestBody extends HttpEntity {
    @Override
    String getEncoding();

    long getContentLength() throws IOException;

    void writeTo(OutputStream out) throws IOException;

    static HttpRequestBody newInstance(final MimeType type, final byte[] bytes) {
        return new HttpRequestBody() {
            @Override
            public MimeType getContentType() {
                return type;
            }

            @Override
            public String getEncoding() {
                return type == null || type.getCharset() == null ? null : type.getCharset().name();
            }

            @Override
            public InputStream getContent() {
                return new ByteArrayInputStream(bytes);
            }

            @Override
            public long getContentLength() {
                return bytes.length;
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                out.write(bytes);
            }

            @Override
            public void close() {
            }
        };
    }

    static HttpRequestBody newInstance(MimeType type, String text) {
        return newInstance(type, text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }
}
