// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.io.Streams;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.util.Converter;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** A reply entity as text in its charset (UTF-8 when it names none); "" for none. */
public class StringConverter implements Converter<HttpEntity, String> {
    @Override
    public String convert(HttpEntity value) throws IOException {
        if (value == null) {
            return "";
        }
        MimeType t = value.getContentType();
        Charset cs = t == null ? StandardCharsets.UTF_8 : t.getCharset(StandardCharsets.UTF_8);
        return new String(Streams.readFully(value.getContent()), cs);
    }
}
