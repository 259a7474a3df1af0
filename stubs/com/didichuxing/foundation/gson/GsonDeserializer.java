// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.gson;

import com.didichuxing.foundation.codec.Deserializer;
import com.didichuxing.foundation.io.Streams;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/** A JSON body read into the given type (the RPC stand-in passes the callback's type). */
public class GsonDeserializer<T> implements Deserializer<T> {
    private static final Gson GSON = new Gson();
    private final Type type;

    public GsonDeserializer() {
        this(Object.class);
    }

    public GsonDeserializer(Type type) {
        this.type = type == null ? Object.class : type;
    }

    public Type getType() {
        return type;
    }

    @Override
    public T deserialize(InputStream in) throws IOException {
        String text = new String(Streams.readFully(in), StandardCharsets.UTF_8);
        if (type == String.class) {
            @SuppressWarnings("unchecked") T t = (T) text;
            return t;
        }
        try {
            return GSON.fromJson(text, type);
        } catch (JsonParseException e) {
            throw new IOException("reply is not a " + type.getTypeName() + ": " + e.getMessage(), e);
        }
    }
}
