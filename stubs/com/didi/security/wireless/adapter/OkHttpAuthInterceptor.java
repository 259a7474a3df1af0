// Stand-in for the maker's wireless-security SDK (com.didi.security.wireless), which the tree lacks.
package com.didi.security.wireless.adapter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** The SDK's device-authentication step for okhttp: the request goes on as it is. */
public class OkHttpAuthInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
