/*
 * Fetches the city list over RPC: getCities puts the version into a fresh parameter map and passes
 * it, with the caller's callback, to the PoiRpc getCities endpoint obtained from BaseRpcService
 * for a fixed host.
 */
package com.didi.map.sug.business.service;

import android.content.Context;

import com.didi.map.sug.business.data.CityList;
import com.didi.map.sug.net.BaseRpcService;
import com.didi.map.sug.net.SugCallback;

import java.util.HashMap;

public class CityServiceImpl extends BaseRpcService implements CityService {
    
    public CityServiceImpl(Context context) {
        super(context);
    }
    
    @Override
    public void getCities(int version, final SugCallback<CityList> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("version", version);
        PoiRpc mapRpc = getRpcService(PoiRpc.class, "https://common.api.example");
        mapRpc.getCities(params, callback);
    }
}
