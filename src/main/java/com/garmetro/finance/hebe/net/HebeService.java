/*
 * Declares the four credit pay endpoints for the RPC factory that PayApi uses. Each path is
 * appended to the host PayApi picks, the whole parameter map is sent as the request body, and
 * replies arrive on the main thread in the response type shown.
 */
package com.garmetro.finance.hebe.net;

import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.garmetro.finance.hebe.net.response.HebeBaseResponse;
import com.garmetro.finance.hebe.net.response.HebePayResult;
import com.garmetro.finance.hebe.net.response.HebeUnifyResponse;

import java.util.Map;

/** The credit pay backend's operations (form posts). */
public interface HebeService extends RpcService {

    /**
     * signContract and prePay replies are read as the base response. verifyRealName and
     * queryPayResult replies are read as the unified response, and only the result query has typed
     * data, which HebePayFragment checks for HebePayResult.
     */
    @Path("/api/signContract")
    Object signContract(@BodyParameter("") Map<String, Object> params,
                        @TargetThread(ThreadType.MAIN) RpcService.Callback<HebeBaseResponse> callback);

    @Path("/api/verifyRealName")
    Object verifyRealName(@BodyParameter("") Map<String, Object> params,
                          @TargetThread(ThreadType.MAIN) RpcService.Callback<HebeUnifyResponse<Object>> callback);

    @Path("/api/prePay")
    Object prePay(@BodyParameter("") Map<String, Object> params,
                  @TargetThread(ThreadType.MAIN) RpcService.Callback<HebeBaseResponse> callback);

    @Path("/api/queryPayResult")
    Object queryPayResult(@BodyParameter("") Map<String, Object> params,
                          @TargetThread(ThreadType.MAIN) RpcService.Callback<HebeUnifyResponse<HebePayResult>> callback);
}
