// Stand-in for the maker's face/security base SDK (com.didichuxing.dfbasesdk), which the tree lacks.
package com.didichuxing.dfbasesdk.http;

import com.didichuxing.foundation.codec.Serializer;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Writes a request's parameters as one JSON object. */
public class RequestSerializer implements Serializer<Map<String, ?>> {
    private static final Gson GSON = new Gson();

    @Override
    public InputStream serialize(Map<String, ?> value) {
        return new ByteArrayInputStream(GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }
}
