// Stand-in for the maker's risk-challenge SDK (com.didichuxing.security.challenge), which the tree lacks.
package com.didichuxing.security.challenge;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Answers the server's risk challenges on okhttp calls; none come here, so replies pass as they are. */
public class OkHttpChallengeInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
