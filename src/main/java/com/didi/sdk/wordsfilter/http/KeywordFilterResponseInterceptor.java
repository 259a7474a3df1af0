/*
 * Application interceptor that masks keywords in a response after the rest of the chain has
 * produced it. When header flag 8 or body flag 16 is enabled and the policy accepts the request,
 * it marks the request in the shared thread-local and proceeds. It then runs a WordsFilter over
 * the enabled parts of the response and returns a response rebuilt from the original. The
 * thread-local is set to null at the end of this filtering path, never on the pass-through path.
 */
package com.didi.sdk.wordsfilter.http;

import android.os.SystemClock;
import android.util.Log;

import com.didi.sdk.wordsfilter.WordsFilter;
import com.didichuxing.foundation.io.Streams;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.SimpleHttpHeader;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.rpc.RpcResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class KeywordFilterResponseInterceptor implements RpcInterceptor {
    @Override
    public RpcResponse intercept(RpcInterceptor.RpcChain chain) throws IOException {
        RequestFilterPolicy requestFilterPolicy = WordsFilterConfig.getFilterPolicy();
        ThreadLocal<HttpRpcRequest> currentRequest = WordsFilterConfig.getCurrentRequest();
        HttpRpcRequest request = (HttpRpcRequest)chain.getRequest();
        if (!isResponseFilterEnabled() || !requestFilterPolicy.shouldFilter(request)) {
            return chain.proceed(request);
        }

        // Set before proceeding so that code running further down the chain on this thread can see
        // which request is being filtered.
        currentRequest.set(request);
        final HttpRpcResponse response =
                (HttpRpcResponse)chain.proceed(request);

        HttpRpcResponse.Builder newResponseBuilder = response.newBuilder();

        // The filter is built only after the response arrives and is destroyed before returning.
        WordsFilter wordsFilter =
                new WordsFilter(null, WordsFilterConfig.getKeywords(), WordsFilterConfig.filterMode);

        long startTime = SystemClock.uptimeMillis();
        // 8: 响应头
        if (WordsFilterConfig.isFilterEnabled(8)) {
            List<HttpHeader> newResponseHeaders = new LinkedList<>();
            for (HttpHeader header : response.getHeaders()) {
                byte[] headerNameResult = wordsFilter.scanAndHide(header.getName().getBytes());
                byte[] headerValueResult = wordsFilter.scanAndHide(header.getValue().getBytes());
                // Headers follow the same rule as on the request side: a header is replaced only
                // if both its name and value yield non-empty results. Replacements are added after
                // all removals.
                if (headerNameResult != null && headerValueResult != null &&
                        headerNameResult.length > 0 && headerValueResult.length > 0) {
                    newResponseBuilder.removeHeaders(header.getName());
                    newResponseHeaders.add(new SimpleHttpHeader(new String(headerNameResult), new String(headerValueResult)));
                }
            }
            newResponseBuilder.addHeaders(newResponseHeaders);
        }

        // 16: 响应体
        if (WordsFilterConfig.isFilterEnabled(16)) {
            if (response.getEntity() != null) {
                byte[] newRspBytes;
                // The entity is read fully into memory, and an empty or null read leaves the
                // original entity in the builder.
                byte[] rspBytes = Streams.readFully(response.getEntity().getContent());
                if (rspBytes != null && rspBytes.length > 0) {
                    Log.d("KeywordFilter", "response bytes length=> "+ rspBytes.length);
                    byte[] filteredBytes = wordsFilter.scanAndHide(rspBytes);
                    // Only a null result falls back to the original bytes. An empty array from the
                    // filter becomes the new body.
                    newRspBytes = filteredBytes != null ? filteredBytes : rspBytes;
                    Log.d("KeywordFilter", "newRspBytes result.length = " + newRspBytes.length);

                    newResponseBuilder.setEntity(new HttpEntity() {
                        @Override
                        public MimeType getContentType() {
                            // The content type still comes from the original entity through the
                            // captured response.
                            return response.getEntity().getContentType();
                        }

                        @Override
                        public InputStream getContent() throws IOException {
                            return new ByteArrayInputStream(newRspBytes);
                        }

                        // Closing does nothing because the body is held in memory.
                        @Override
                        public void close() throws IOException {
                        }
                    });

                }
            }
            // Measured from before header filtering, so this includes header time when flag 8 is
            // also on.
            Log.d("KeywordFilter", "ResponseBody cost time:" +
                    (SystemClock.uptimeMillis()- startTime));
        }


        wordsFilter.destroy(false);

        currentRequest.set(null);
        return newResponseBuilder.build();
    }

    private boolean isResponseFilterEnabled() {
        // True when the response header (8) or response body (16) flag is enabled.
        return WordsFilterConfig.isFilterEnabled(8) ||
                WordsFilterConfig.isFilterEnabled(16);
    }

}
