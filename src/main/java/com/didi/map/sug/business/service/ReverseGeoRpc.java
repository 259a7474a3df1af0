/*
 * Declares the reverse-geocoding RPC endpoint, which turns a coordinate into an address. Like
 * PoiRpc, it takes the parameter map as the request body, uses Gson for both directions and
 * delivers the ReverseAddress callback on the main thread. SugServiceImpl.reverseGeocode obtains
 * it for its host and fills the map.
 */
package com.didi.map.sug.business.service;

import com.didi.map.certificateencryption.RootCATransporter;
import com.didi.map.nettransformation.UrlRpcInterceptorV2;
import com.didi.map.sug.business.data.ReverseAddress;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.Transport;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;

import java.util.HashMap;

/**
 * Unlike PoiRpc, a Path is set on the interface as well as on the method.
 */
@Interception(UrlRpcInterceptorV2.class)
@Path("/mapapi")
@Transport(RootCATransporter.class)
public interface ReverseGeoRpc extends RpcService {
    
    /**
     * The map passed here carries the location's latitude and longitude as both user and selected
     * point.
     */
    @Post
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Path("/reversegeo")
    void reverseGeo(
                    @BodyParameter("") HashMap<String, Object> params,
                    @TargetThread(ThreadType.MAIN) RpcService.Callback<ReverseAddress> callback);
}
