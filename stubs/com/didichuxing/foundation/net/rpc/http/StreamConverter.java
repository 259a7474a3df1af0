// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.util.Converter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A reply entity as its byte stream (an empty stream for none). */
public class StreamConverter implements Converter<HttpEntity, InputStream> {
    @Override
    public InputStream convert(HttpEntity value) throws IOException {
        return value == null ? new ByteArrayInputStream(new byte[0]) : value.getContent();
    }
}
