/*
 * Declares the risk-gateway calls as an RpcService interface whose annotations tell the RPC layer
 * how to build each request: verifyImage and verifyVideo post multipart forms to the same verify
 * path, while guide sends a JSON body and is marked with @Retry(2). Field names come from each
 * @Param value rather than the Java parameter name, so guide sends licence as token and version as
 * sdkVersion. Every method also takes an extra map as a body parameter with an empty name and
 * delivers its result to a BaseHttpCallback on the main thread. Responses are parsed with Gson
 * into a NewBaseResult wrapping a VerifyResult or a GuideResult.
 */
package com.didichuxing.carface.http;

import com.didichuxing.carface.http.data.GuideResult;
import com.didichuxing.carface.http.data.VerifyResult;
import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.http.BaseHttpCallback;
import com.didichuxing.dfbasesdk.http.BizAccessInterceptor;
import com.didichuxing.dfbasesdk.http.MultipartSerializer;
import com.didichuxing.dfbasesdk.http.SecurityAccessWsgInterceptor;
import com.didichuxing.dfbasesdk.interceptor.SignerRpcInterceptor;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.ContentType;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Param;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Retry;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

/**
 * Interceptor declared for the whole interface; each method also names its own interceptors: the
 * signer on all three, plus the security-access interceptor on guide.
 */
@Interception(value = BizAccessInterceptor.class)
public interface CarFaceApi extends RpcService {

    /**
     * 活体校验
     */
    @Deserialization(value = GsonDeserializer.class)
    @ContentType(value = "multipart/form-data; boundary=a19Okqhm4oK6FWIfN10PH3X895WZYD-k_OK")
    @Serialization(value = MultipartSerializer.class)
    @Interception(value = {SignerRpcInterceptor.class})
    @Path(value = "/dd_carface_verify3")
    void verifyImage(@Param(value = "sessionId") String sessionId,
                     @Param(value = "token") String token,
                     @Param(value = "timeoutImg") MultipartSerializer.ImagePart timeoutImg,
                     @Param(value = "coordinate") String coordinate,
                     @Param(value = "plateCoordinate") String plateCoordinate,
                     @Param(value = "aliveStatus") int aliveStatus,
                     @Param(value = "aliveMsg") String aliveMsg,
                     @Param(value = "extra") String extra,
                     @BodyParameter(value = "") Map<String, Object> params,
                     @TargetThread(value = ThreadType.MAIN) BaseHttpCallback<NewBaseResult<VerifyResult>, VerifyResult> callback);


    /**
     * 活体校验
     */
    @Deserialization(value = GsonDeserializer.class)
    @ContentType(value = "multipart/form-data; boundary=a19Okqhm4oK6FWIfN10PH3X895WZYD-k_OK")
    @Serialization(value = MultipartSerializer.class)
    @Interception(value = {SignerRpcInterceptor.class})
    @Path(value = "/dd_carface_verify3")
    void verifyVideo(@Param(value = "sessionId") String sessionId,
                     @Param(value = "token") String token,
                     @Param(value = "video") File video,
                     @Param(value = "bestImg") MultipartSerializer.ImagePart bestImg,
                     @Param(value = "mark") int mark,
                     @Param(value = "markPic") MultipartSerializer.ImagePart markPic,
                     @Param(value = "firstSecondVideo") File firstSecondVideo,
                     @Param(value = "suspectImg1") MultipartSerializer.ImagePart suspectImg1,
                     @Param(value = "suspectImg2") MultipartSerializer.ImagePart suspectImg2,
                     @Param(value = "timeoutImg") MultipartSerializer.ImagePart timeoutImg,
                     @Param(value = "coordinate") String coordinate,
                     @Param(value = "plateCoordinate") String plateCoordinate,
                     @Param(value = "aliveStatus") int aliveStatus,
                     @Param(value = "aliveMsg") String aliveMsg,
                     @Param(value = "extra") String extra,
                     @BodyParameter(value = "") Map<String, Object> params,
                     @TargetThread(value = ThreadType.MAIN) BaseHttpCallback<NewBaseResult<VerifyResult>, VerifyResult> callback);


    /**
     * 算法内部镜头指引接口
     */
    @Deserialization(value = GsonDeserializer.class)
    @ContentType(value = "application/json")
    @Serialization(value = GsonSerializer.class)
    @Interception(value = {SecurityAccessWsgInterceptor.class, SignerRpcInterceptor.class})
    @Path(value = "/dd_carface_guide")
    @Retry(value = 2)
    void guide(@Param(value = "sessionId") String sessionId,
               @Param(value = "token") String licence,
               @Param(value = "sdkVersion") String version,
               @Param(value = "extra") String extra,
               @BodyParameter(value = "") Map<String, Object> params,
               @TargetThread(value = ThreadType.MAIN) BaseHttpCallback<NewBaseResult<GuideResult>, GuideResult> callback
    );




    /**
     * Callback that does nothing with either outcome, so a caller can subclass it and override
     * only the case it needs; T is the response envelope and R the payload type it carries.
     */
    class ResultCallback<T extends NewBaseResult<? extends Serializable>, R extends Serializable> extends BaseHttpCallback<T, R> {
        /**
         * Success handler; left empty, so the payload is dropped unless a subclass overrides it.
         */
        @Override
        protected void onResult(R data, int code, String message) {
        }

        /**
         * Error handler given an error number and message; empty, so failures pass silently unless
         * overridden.
         */
        @Override
        protected void onError(int errno, String errmsg) {
        }
    }

}
