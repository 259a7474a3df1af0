// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.gson;

import com.didichuxing.foundation.codec.Serializer;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** A value as a JSON body (a String is taken as JSON already). */
public class GsonSerializer<T> implements Serializer<T> {
    private static final Gson GSON = new Gson();

    @Override
    public InputStream serialize(T value) {
        String json = value instanceof String ? (String) value : GSON.toJson(value);
        return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getContentType() {
        return "application/json; charset=utf-8";
    }
}
