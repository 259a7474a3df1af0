/*
 * Declares the RPC call that sends a car-face check request to the risk gateway path and hands the
 * reply back as text. The framework builds each request from the annotations. BizAccessInterceptor
 * intercepts the call and RequestSerializer encodes the parameters as a JSON body.
 * StringDeserializer keeps the response as a string, which the callback receives on the main
 * thread.
 */
package com.didichuxing.security.carface.gateway;

import com.didichuxing.dfbasesdk.http.BizAccessInterceptor;
import com.didichuxing.dfbasesdk.http.RequestSerializer;
import com.didichuxing.foundation.codec.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.ContentType;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Parameter;
import com.didichuxing.foundation.rpc.annotation.ParameterMap;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

@Interception(BizAccessInterceptor.class)
public interface RiskGatewayApi extends RpcService {
    @Serialization(RequestSerializer.class)
    @Path("sec/risk-gateway/common/dd_carface_check_sdk_onesdk")
    @Deserialization(StringDeserializer.class)
    @ContentType("application/json")
    Object requestCarCheck(@Parameter("oneId") String appId,
                           @Parameter("bizCode") int bizCode,
                           @Parameter("token") String token,
                           @Parameter("dataJson") String dataInfo,
                           @ParameterMap("") Map<String, Object> extParamMap,
                           @TargetThread(ThreadType.MAIN) RpcService.Callback<String> callback);
}
