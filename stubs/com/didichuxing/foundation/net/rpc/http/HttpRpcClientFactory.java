// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.net.rpc.http;

import com.didi.sdk.envconfig.envset.interceptor.EnvInterceptor;
import com.didi.sdk.wordsfilter.http.KeywordFilterRequestInterceptor;
import com.didi.sdk.wordsfilter.http.KeywordFilterResponseInterceptor;
import com.didichuxing.foundation.rpc.RpcClientFactory;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.service.ServiceLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Makes HttpRpcClients for http and https. Each client gets the interceptors registered for
 * RpcInterceptor (ServiceLoader, in registry order), the words filter's and those added with
 * {@link #addGlobalInterceptor}, and the env switch's EnvInterceptor.
 */
public class HttpRpcClientFactory implements RpcClientFactory {
    private static final List<RpcInterceptor<?, ?>> GLOBAL = new CopyOnWriteArrayList<>();

    static {
        // the words filter is in every client's chain; it passes everything through until
        // WordsFilterConfig turns it on
        GLOBAL.add(new KeywordFilterResponseInterceptor());
        GLOBAL.add(new KeywordFilterRequestInterceptor());
        // the env screens' URL replacements
        GLOBAL.add(new EnvInterceptor());
    }

    public static void addGlobalInterceptor(RpcInterceptor<?, ?> interceptor) {
        if (interceptor != null && !GLOBAL.contains(interceptor)) {
            GLOBAL.add(interceptor);
        }
    }

    public static void removeGlobalInterceptor(RpcInterceptor<?, ?> interceptor) {
        GLOBAL.remove(interceptor);
    }

    @Override
    public String[] getSupportedSchemes() {
        return new String[]{"http", "https"};
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public HttpRpcClient newRpcClient() {
        HttpRpcClient.Builder b = new HttpRpcClient.Builder();
        for (RpcInterceptor i : ServiceLoader.load(RpcInterceptor.class)) {
            b.addInterceptor(i);
        }
        for (RpcInterceptor i : GLOBAL) {
            b.addInterceptor(i);
        }
        return b.build();
    }
}
