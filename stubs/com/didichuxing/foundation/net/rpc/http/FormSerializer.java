// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.codec.Serializer;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** A map as an x-www-form-urlencoded body; non-text values go as JSON. */
public class FormSerializer implements Serializer<Map<String, ?>> {
    private static final Gson GSON = new Gson();

    @Override
    public InputStream serialize(Map<String, ?> value) {
        return new ByteArrayInputStream(encode(value).getBytes(StandardCharsets.UTF_8));
    }

    public static String encode(Map<String, ?> value) {
        StringBuilder sb = new StringBuilder();
        if (value != null) {
            for (Map.Entry<String, ?> e : value.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(enc(e.getKey())).append('=').append(enc(text(e.getValue())));
            }
        }
        return sb.toString();
    }

    static String text(Object v) {
        if (v instanceof CharSequence || v instanceof Number || v instanceof Boolean || v instanceof Enum) {
            return String.valueOf(v);
        }
        return GSON.toJson(v);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }
}
