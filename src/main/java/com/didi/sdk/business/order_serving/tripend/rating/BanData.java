package com.didi.sdk.business.order_serving.tripend.rating;

import java.io.Serializable;
import java.util.HashMap;

/** Fields of a ban request (dBan): the order, the channel the ban comes from, language, token. */
public class BanData implements Serializable {
    public String oid;
    public int banChannel;
    public String lang;
    public String token;

    public HashMap<String, Object> toParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("oid", oid);
        params.put("ban_channel", banChannel);
        params.put("lang", lang);
        params.put("token", token);
        return params;
    }
}
