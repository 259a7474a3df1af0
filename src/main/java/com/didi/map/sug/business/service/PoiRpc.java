/*
 * Declares the POI-service RPC endpoints that the service classes obtain through getRpcService:
 * one returns the city list and one runs a text search. Each method takes the whole parameter map
 * as the request body and a callback typed by the expected response. The annotations mark each
 * call as a POST with Gson serialization, with the callback delivered on the main thread.
 */
package com.didi.map.sug.business.service;

import com.didi.map.certificateencryption.RootCATransporter;
import com.didi.map.nettransformation.UrlRpcInterceptorV2;
import com.didi.map.sug.business.data.CityList;
import com.didi.map.sug.business.data.QueryAddress;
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
 * The interceptor and transporter are declared on the interface, so both methods share them.
 */
@Interception(UrlRpcInterceptorV2.class)
@Transport(RootCATransporter.class)
public interface PoiRpc extends RpcService {

    /**
     * CityServiceImpl calls this with a map holding only the version.
     */
    @Post
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Path("/api/v2/getCities")
    void getCities(
                   @BodyParameter("") HashMap<String, Object> param,
                   @TargetThread(ThreadType.MAIN) RpcService.Callback<CityList> callback);

    /**
     * SugServiceImpl.searchPoi builds the map for this call, including the query text and the city
     * id.
     */
    @Post
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Path("/mapapi/textsearch")
    void searchText(@BodyParameter("") HashMap<String, Object> param,
                    @TargetThread(ThreadType.MAIN) RpcService.Callback<QueryAddress> callback);
}
