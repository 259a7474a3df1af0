package com.didi.map.sug.business.service;

import com.didi.map.certificateencryption.RootCATransporter;
import com.didi.map.nettransformation.UrlRpcInterceptorV2;
import com.didi.map.sug.business.data.CityList;
import com.didi.map.sug.business.data.QueryAddress;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.j;
import com.didichuxing.foundation.rpc.annotation.m;
import com.didichuxing.foundation.rpc.k;

import java.util.HashMap;

/**
 * CityServiceImpl binds this for getCities and SugServiceImpl for searchText, each with its own
 * base URL.
 */
@com.didichuxing.foundation.rpc.annotation.e(a = UrlRpcInterceptorV2.class)
@m(b = RootCATransporter.class)
public interface PoiRpc extends k {

    @com.didichuxing.foundation.net.rpc.http.a.b_2
    @j(a = com.didichuxing.foundation.gson.b_2.class)
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @com.didichuxing.foundation.rpc.annotation.f(a = "/api/v2/getCities")
    void getCities(
                   @com.didichuxing.foundation.rpc.annotation.h(a = "") HashMap<String, Object> param,
                   @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<CityList> callback);

    @com.didichuxing.foundation.net.rpc.http.a.b_2
    @j(a = com.didichuxing.foundation.gson.b_2.class)
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @com.didichuxing.foundation.rpc.annotation.f(a = "/mapapi/textsearch")
    void searchText(@com.didichuxing.foundation.rpc.annotation.h(a = "") HashMap<String, Object> param,
                    @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<QueryAddress> callback);
}
