/*
 * Builds one RPC client for the step query and shares it across all callers. getInstance creates
 * it lazily under the class lock, so concurrent first calls still make a single instance. The
 * constructor hands the application context, not the caller's own, to the service factory, so a
 * page passed in is not held by the singleton. Callers take getService and call queryProcedure;
 * its callback runs on the main thread and receives the reply parsed into a ProcedureResult.
 */
package com.didi.greatwall.frame.http;

import android.content.Context;

import com.didi.greatwall.frame.http.data.ProcedureResult;
import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.http.AbsHttpCallback;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

/** The verification chain's backend: which step comes next. */
public final class GreatWallHttp {
    public static final String HOST = "https://security.example/sec/risk-gateway/common/";
    private static GreatWallHttp instance;
    private final Service service;

    /**
     * Each call posts its six values as body fields to the query path under HOST, and the Gson
     * deserializer turns the reply into a NewBaseResult wrapping a ProcedureResult.
     */
    public interface Service extends RpcService {
        @Post
        @Deserialization(GsonDeserializer.class)
        @Path("dd_great_wall_query_procedure")
        void queryProcedure(@BodyParameter("bizCode") int bizCode,
                            @BodyParameter("greatId") String greatId,
                            @BodyParameter("procedureId") String procedureId,
                            @BodyParameter("sdkVersion") String sdkVersion,
                            @BodyParameter("extra") String extra,
                            @BodyParameter("language") String language,
                            @TargetThread(ThreadType.MAIN) AbsHttpCallback<NewBaseResult<ProcedureResult>, ProcedureResult> callback);
    }

    private GreatWallHttp(Context context) {
        service = new RpcServiceFactory(context.getApplicationContext()).newRpcService(Service.class, HOST);
    }

    public static synchronized GreatWallHttp getInstance(Context context) {
        // The first context passed decides the client; contexts given on later calls are ignored.
        if (instance == null) {
            instance = new GreatWallHttp(context);
        }
        return instance;
    }

    public Service getService() {
        return service;
    }
}
