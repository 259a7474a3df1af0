/*
 * Intercepts HTTP RPC responses. When SensitiveReporter says a request should be filtered, judged
 * by its URL and request-id header, the response's entity field is replaced by reflection with a
 * body made from SensitiveReporter's response JSON. The real request is sent first in every case;
 * only the returned response changes. A single HttpEntity is cached and reused for every filtered
 * response, while its content is read again from SensitiveReporter on each getContent call.
 */
package com.zenvinia.sdk.sensitiveinforeport;

import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.rpc.http.HttpRpcInterceptor;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * 截获敏感接口的返回，用于给敏感接口伪造返回
 */
@com.didichuxing.foundation.spi.annotation.ServiceProvider
public class HostFilterInterceptor implements HttpRpcInterceptor {

    /**
     * Turns the JSON string into the InputStream that the substituted body returns.
     */
    private final com.didichuxing.foundation.gson.GsonSerializer<String> gson = new com.didichuxing.foundation.gson.GsonSerializer<>();

    /**
     * Built on the first filtered response and then shared by every later one.
     */
    private HttpEntity responseBody;

    @Override
    public HttpRpcResponse intercept(RpcInterceptor.RpcChain chain) throws IOException {
        // The raw chain is passed on to the typed method.
        return interceptSensitive(chain);
    }

    public HttpRpcResponse interceptSensitive(RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcResponse response = null;
        HttpRpcRequest request = chain.getRequest();
        // The request goes out before the check, so a filtered request still gets its real
        // response, which then has its body replaced.
        response = chain.proceed(request);
        if(SensitiveReporter.getInstance().shouldFilter(request.getUrl(),request.getHeader("didi-header-rid"))){
            try {
                // Writes the entity field of the response through reflection. Any failure
                // is only logged, and the response is returned unchanged.
                Field contentField = HttpRpcResponse.class.getDeclaredField("entity");
                //触发field的可访问性，不然就会抛异常
                contentField.setAccessible(true);
                // Only the entity is replaced; status and headers stay those of the real response.
                contentField.set(response, createFilteredBody());
            } catch (Exception e) {
                SensitiveReporter.getInstance().log("HostFilterInterceptor -> Failed to intercept sensitive host: "
                        + request.getUrl() + " " + e.getLocalizedMessage());
            }
        }
        return response;
    }

    /**
     * 构建伪造数据的返回体
     */
    private HttpEntity createFilteredBody() {
        if (responseBody == null) {
            responseBody = new HttpEntity() {
                @Override
                public MimeType getContentType() {
                    return MimeType.parse("application/x-www-form-urlencoded");
                }

                @Override
                public InputStream getContent() throws IOException {
                    // Fetched on each call, so a change to the reporter's JSON shows up on the
                    // next read even though the entity is cached.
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
