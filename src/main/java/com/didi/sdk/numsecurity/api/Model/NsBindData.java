package com.didi.sdk.numsecurity.api.Model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** What the driver side binds for an order: the order's bind string, the driver's phone and token. */
public class NsBindData implements Serializable {
    public String token;
    public String tel;
    public String bindStr;
    public String oid;
    public int roleIdentity;
    private final HashMap<String, Object> omegaMap = new HashMap<>();

    public void setOmegaMap(Map<String, Object> map) {
        omegaMap.clear();
        if (map != null) omegaMap.putAll(map);
    }

    public Map<String, Object> getOmegaMap() {
        return omegaMap;
    }
}
