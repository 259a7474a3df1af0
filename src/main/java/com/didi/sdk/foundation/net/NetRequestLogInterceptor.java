/*
 * Wraps each RPC call in the chain. On success it logs at debug level the method, URL, reply
 * status and elapsed milliseconds. On an IOException it logs a warning and rethrows it, so callers
 * see the same failure.
 */
package com.didi.sdk.foundation.net;

import android.os.SystemClock;
import android.util.Log;

import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;

/** Logs each RPC call: method, URL, status and time taken, or the error. */
public class NetRequestLogInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {
    private static final String TAG = "NetRequest";

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        // uptimeMillis is monotonic, so clock changes don't skew the timing; for example, start
        // 1000 and end 1250 logs "in 250 ms".
        long start = SystemClock.uptimeMillis();
        try {
            HttpRpcResponse response = chain.proceed(request);
            Log.d(TAG, request.getMethod() + " " + request.getUrl() + " -> " + response.getStatus()
                    + " in " + (SystemClock.uptimeMillis() - start) + " ms");
            return response;
        } catch (IOException e) {
            Log.w(TAG, request.getMethod() + " " + request.getUrl() + " failed: " + e);
            throw e;
        }
    }
}
