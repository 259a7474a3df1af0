/*
 * Network interceptor that masks configured keywords in an outgoing request before it is sent. The
 * request proceeds unchanged unless at least one request flag (1 URL, 2 headers, 4 body) is
 * enabled and the configured policy accepts it. Otherwise the request is recorded in the shared
 * thread-local, a WordsFilter is built from the configured keywords and mode, and scanAndHide runs
 * on each enabled part. The results are written into a builder derived from the original request.
 * The filter is destroyed before the rebuilt request proceeds down the chain.
 */
package com.didi.sdk.wordsfilter.http;

import android.os.SystemClock;
import android.util.Log;

import com.didi.sdk.wordsfilter.WordsFilter;
import com.didichuxing.foundation.io.Streams;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.HttpRequestBody;
import com.didichuxing.foundation.net.http.SimpleHttpHeader;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.rpc.RpcNetworkInterceptor;
import com.didichuxing.foundation.rpc.RpcResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class KeywordFilterRequestInterceptor implements RpcNetworkInterceptor {
    @Override
    public RpcResponse intercept(RpcInterceptor.RpcChain chain) throws IOException {
        RequestFilterPolicy requestFilterPolicy = WordsFilterConfig.getFilterPolicy();
        // Thread-local shared with the response interceptor, which sets it to null after its own
        // filtering.
        ThreadLocal<HttpRpcRequest> currentRequest = WordsFilterConfig.getCurrentRequest();
        HttpRpcRequest request = (HttpRpcRequest)chain.getRequest();
        // Because of the short-circuit, the policy is consulted only when some request flag is on.
        if (!isRequestFilterEnabled() || !requestFilterPolicy.shouldFilter(request)) {
            return chain.proceed(request);
        }

        // A fresh filter is made for each filtered request and released by destroy(false) before
        // proceeding.
        WordsFilter wordsFilter =
                new WordsFilter(null, WordsFilterConfig.getKeywords(), WordsFilterConfig.filterMode);

        currentRequest.set(request);
        // One start time serves both timing logs, so the body timing also counts header filtering
        // when both flags are on.
        long startTime = SystemClock.uptimeMillis();
        HttpRpcRequest.Builder newRequestBuilder = request.newBuilder();

        // 1: URL
        if (WordsFilterConfig.isFilterEnabled(1)) {
            // The URL is encoded with the default charset, and a null or empty result keeps the
            // original URL.
            byte[] result = wordsFilter.scanAndHide(request.getUrl().getBytes());
            if (result != null && result.length > 0) {
                newRequestBuilder.setUrl(new String(result));
            }
        }

        // 2: 请求头
        if (WordsFilterConfig.isFilterEnabled(2)) {
            List<HttpHeader> newRequestHeaders = new LinkedList<>();
            // A header is replaced only when both its filtered name and filtered value are
            // non-empty. Otherwise it stays as it was.
            for (HttpHeader header : request.getHeaders()) {
                byte[] headerNameResult = wordsFilter.scanAndHide(header.getName().getBytes());
                byte[] headerValueResult = wordsFilter.scanAndHide(header.getValue().getBytes());
                if (headerNameResult != null && headerValueResult != null &&
                        headerNameResult.length > 0 && headerValueResult.length > 0) {
                    newRequestBuilder.removeHeaders(header.getName());
                    newRequestHeaders.add(new SimpleHttpHeader(new String(headerNameResult), new String(headerValueResult)));
                }
            }
            // Replacements are added only after every removal, so a removeHeaders call for a later
            // header cannot delete a replacement that has the same name.
            newRequestBuilder.addHeaders(newRequestHeaders);
            Log.d("KeywordFilter", "RequestHeader cost time:" +
                    (SystemClock.uptimeMillis()- startTime));
        }

        // 4: 请求体
        if (WordsFilterConfig.isFilterEnabled(4)) {
            final HttpRequestBody requestBody = request.getBody();
            if (requestBody != null) {
                byte[] newReqBytes;
                // The whole body is read into memory so that it can be scanned as one byte array.
                byte[] reqBytes = Streams.readFully(request.getBody().getContent());
                if (reqBytes != null && reqBytes.length > 0) {
                    Log.d("KeywordFilter", "request bytes length=> "+ reqBytes.length);
                    newReqBytes = wordsFilter.scanAndHide(reqBytes);
                    // When the filter returns nothing, the original bytes are used, so the body is
                    // still rebuilt from the bytes that were read.
                    if (newReqBytes == null || newReqBytes.length == 0) {
                        newReqBytes = reqBytes;
                    }

                    Log.d("KeywordFilter", "newReqBytes result.length = " + newReqBytes.length);
                    if (newReqBytes != null && newReqBytes.length > 0) {
                        final byte[] finalNewReqBytes = newReqBytes;
                        // The method is kept and only the body is swapped. Content length comes
                        // from the bytes sent because filtered bytes can differ in size from the
                        // original, while type and encoding come from the original body.
                        newRequestBuilder.setMethod(request.getMethod(), new HttpRequestBody() {
                            @Override
                            public MimeType getContentType() {
                                return requestBody.getContentType();
                            }

                            @Override
                            public String getEncoding() {
                                return requestBody.getEncoding();
                            }

                            @Override
                            public InputStream getContent() throws IOException {
                                return new ByteArrayInputStream(finalNewReqBytes);
                            }

                            @Override
                            public long getContentLength() throws IOException {
                                return finalNewReqBytes.length;
                            }

                            @Override
                            public void writeTo(OutputStream outputStream) throws IOException {
                                outputStream.write(finalNewReqBytes);
                            }

                            // There is nothing to release because the content is an in-memory
                            // array.
                            @Override
                            public void close() throws IOException {

                            }
                        });
                    }
                }
            }
            Log.d("KeywordFilter", "RequestBody cost time:" +
                    (SystemClock.uptimeMillis()- startTime));

        }

        wordsFilter.destroy(false);

        // The rebuilt request continues down the chain, and its response is cast to the HTTP
        // response type.
        return (HttpRpcResponse)chain.proceed(newRequestBuilder.build());
    }

    /**
     * True when any of the URL (1), header (2) or body (4) flags is enabled.
     */
    private boolean isRequestFilterEnabled() {
        return WordsFilterConfig.isFilterEnabled(1) ||
                WordsFilterConfig.isFilterEnabled(2) ||
                WordsFilterConfig.isFilterEnabled(4);
    }
}
