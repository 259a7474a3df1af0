package com.didi.map.sug.business.service;

import com.didi.map.certificateencryption.RootCATransporter;
import com.didi.map.nettransformation.UrlRpcInterceptorV2;
import com.didi.map.sug.business.data.ReverseAddress;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.j;
import com.didichuxing.foundation.rpc.annotation.m;
import com.didichuxing.foundation.rpc.k;

import java.util.HashMap;

/**
 * Declares the "/mapapi" path value once at interface level. PoiRpc has none and spells "/mapapi"
 * inside searchText's path instead.
 */
@com.didichuxing.foundation.rpc.annotation.e(a = UrlRpcInterceptorV2.class)
@com.didichuxing.foundation.rpc.annotation.f(a = "/mapapi")
@m(b = RootCATransporter.class)
public interface ReverseGeoRpc extends k {
    
    @com.didichuxing.foundation.net.rpc.http.a.b_2
    @j(a = com.didichuxing.foundation.gson.b_2.class)
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @com.didichuxing.foundation.rpc.annotation.f(a = "/reversegeo")
    void reverseGeo(
                    @com.didichuxing.foundation.rpc.annotation.h(a = "") HashMap<String, Object> params,
                    @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<ReverseAddress> callback);
}
