/*
 * Declares five RPC endpoints of the pay backend that share one signature. Each endpoint takes a
 * parameter map sent as the request body and a callback that receives a BaseResponse. The
 * 30-second timeout on the interface applies to every call.
 */
package com.kf.universal.pay.sdk.net;

import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Timeout;
import com.kf.universal.base.http.model.BaseResponse;

import java.util.Map;

/** The checkout operations of the pay backend (form posts; replies {errno, errmsg, data}). */
@Timeout(30 * 1000)
public interface UniversalPayService extends RpcService {

    /**
     * Every method below has this shape. The callback is switched to the main thread, so UI can be
     * touched directly in it. A new endpoint should copy this signature to behave the same way.
     */
    @Path("/getPayInfo")
    Object getPayInfo(@BodyParameter("") Map<String, Object> params,
                      @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResponse> callback);

    @Path("/changePayInfo")
    Object changePayInfo(@BodyParameter("") Map<String, Object> params,
                         @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResponse> callback);

    @Path("/prepay")
    Object prepay(@BodyParameter("") Map<String, Object> params,
                  @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResponse> callback);

    @Path("/getBillDetail")
    Object getBillDetail(@BodyParameter("") Map<String, Object> params,
                         @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResponse> callback);

    @Path("/getPayStatus")
    Object getPayStatus(@BodyParameter("") Map<String, Object> params,
                        @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResponse> callback);
}
