// Stand-in for the maker's wireless-security SDK (com.didi.security.wireless), which the tree lacks.
package com.didi.security.wireless.adapter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Adds the request signature header to each okhttp request. */
public class OkHttpSignInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request req = chain.request();
        return chain.proceed(req.newBuilder().header(Signer.HEADER, Signer.sign(req.url().toString(), System.currentTimeMillis())).build());
    }
}
