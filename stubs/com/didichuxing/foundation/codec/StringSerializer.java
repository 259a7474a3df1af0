// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.codec;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Text as a UTF-8 body. */
public class StringSerializer implements Serializer<String> {
    @Override
    public InputStream serialize(String value) {
        return new ByteArrayInputStream((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getContentType() {
        return "text/plain; charset=utf-8";
    }
}
