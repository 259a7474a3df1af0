// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.codec;

import com.didichuxing.foundation.io.Streams;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The reply body as UTF-8 text. */
public class StringDeserializer implements Deserializer<String> {
    @Override
    public String deserialize(InputStream in) throws IOException {
        return new String(Streams.readFully(in), StandardCharsets.UTF_8);
    }
}
