/*
 * Declares the three eID gateway calls the client makes: applying for a session id, fetching guide
 * content and uploading a record. Each call serializes its param bean to JSON with Gson and sends
 * it with the given header map through BizAccessInterceptor. The response goes to the callback on
 * the main thread. Session id and guide responses are parsed by Gson into their result beans,
 * while the record upload hands back the raw response string.
 */
package com.didichuxing.security.eid.api;

import com.didichuxing.dfbasesdk.http.BizAccessInterceptor;
import com.didichuxing.foundation.codec.StringDeserializer;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.ContentType;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.HeaderParameter;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.security.eid.bean.EidSessionIdParam;
import com.didichuxing.security.eid.bean.GuideParam;
import com.didichuxing.security.eid.bean.GuideResult;
import com.didichuxing.security.eid.bean.RecordParam;
import com.didichuxing.security.eid.bean.SessionIdResult;

import java.util.Map;

/**
 * Declared on the interface, so this interceptor wraps every call below, not just one method.
 */
@Interception(value = BizAccessInterceptor.class)
public interface EidApi extends RpcService {

	@Deserialization(value = GsonDeserializer.class)
	@Serialization(value = GsonSerializer.class)
	@Path(value = "/sec/risk-gateway/common/dd_eid_apply_sessionid")
	@ContentType(value = "application/json")
	Object applySessionId(@BodyParameter(value = "") EidSessionIdParam param,
						  @HeaderParameter(value = "") Map<String, Object> headers,
						  @TargetThread(value = ThreadType.MAIN) RpcService.Callback<SessionIdResult> callback);

	@Deserialization(value = GsonDeserializer.class)
	@Serialization(value = GsonSerializer.class)
	@Path(value = "/sec/risk-gateway/common/dd_eid_guide")
	@ContentType(value = "application/json")
	Object fetchGuide(@BodyParameter(value = "") GuideParam param,
					  @HeaderParameter(value = "") Map<String, Object> headers,
					  @TargetThread(value = ThreadType.MAIN) RpcService.Callback<GuideResult> callback);

	/**
	 * Unlike the two calls above, the response here is read with StringDeserializer, so the
	 * callback receives the body as a String rather than a parsed bean.
	 */
	@Deserialization(value = StringDeserializer.class)
	@Serialization(value = GsonSerializer.class)
	@Path(value = "/sec/risk-gateway/common/dd_eid_record")
	@ContentType(value = "application/json")
	Object uploadRecord(@BodyParameter(value = "") RecordParam param,
						@HeaderParameter(value = "")Map<String, Object> headers,
						@TargetThread(value = ThreadType.MAIN) RpcService.Callback<String> callback);
	
}
