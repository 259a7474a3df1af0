package com.zenvinia.sdk.sensitiveinforeport;

import com.didichuxing.foundation.net.http.e;
import com.didichuxing.foundation.net.http.f;
import com.didichuxing.foundation.net.rpc.http.HttpRpcInterceptor;
import com.didichuxing.foundation.net.rpc.http.g;
import com.didichuxing.foundation.net.rpc.http.h;
import com.didichuxing.foundation.rpc.i;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * 截获敏感接口的返回，用于给敏感接口伪造返回
 */
@com.didichuxing.foundation.b.a.a_2
public class HostFilterInterceptor implements HttpRpcInterceptor {

    private final com.didichuxing.foundation.gson.b gson = new com.didichuxing.foundation.gson.b();

    /**
     * Built once and reused for every filtered response. Its stream fetches the current JSON from
     * SensitiveReporter each time it is requested.
     */
    private f responseBody;

    @Override
    public i intercept(com.didichuxing.foundation.rpc.f.a_2 chain) throws IOException {
        return interceptSensitive(chain);
    }

    public com.didichuxing.foundation.net.rpc.http.i interceptSensitive(com.didichuxing.foundation.rpc.f.a_2<h, com.didichuxing.foundation.net.rpc.http.i> chain) throws IOException {
        com.didichuxing.foundation.net.rpc.http.i response = null;
        h request = chain.b();
        // The real request always goes out. Filtering only swaps the body of the response
        // afterwards.
        response = chain.a(request);
        // The decision uses request.b() together with the "didi-header-rid" header value.
        if(SensitiveReporter.getInstance().shouldFilter(request.b(),request.a("didi-header-rid"))){
            try {
                // Writes field "d", declared on g, on the response through reflection. Any failure
                // is only logged, and the response is returned unchanged.
                Field contentField = g.class.getDeclaredField("d");
                //触发field的可访问性，不然就会抛异常
                contentField.setAccessible(true);
                contentField.set(response, createFilteredBody());
            } catch (Exception e) {
                SensitiveReporter.getInstance().log("HostFilterInterceptor -> Failed to intercept sensitive host: "
                        + request.b() + " " + e.getLocalizedMessage());
            }
        }
        return response;
    }

    /**
     * 构建伪造数据的返回体
     */
    private f createFilteredBody() {
        if (responseBody == null) {
            responseBody = new e() {
                @Override
                public com.didichuxing.foundation.net.c_2 a() {
                    return com.didichuxing.foundation.net.c_2.a("application/x-www-form-urlencoded");
                }

                @Override
                public InputStream b() throws IOException {
                    String json = SensitiveReporter.getInstance().getResponseJson();
                        SensitiveReporter.getInstance().log("HostFilterInterceptor -> responseJson = " + json);
                    return gson.serialize(json);
                }

                @Override
                public void close() throws IOException {

                }
            };
        }
        return responseBody;

    }
}
