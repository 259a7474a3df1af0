package com.didi.sdk.business.broadorder.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of dPushDispatch (refuse an assigned order). oid is not sent by the server: the refuser
 * stamps the refused order's id on it.
 */
public class BroadOrderRefuseResponse extends BaseNetResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public String oid;

    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("title")
        public String title;
        @SerializedName("sub_title")
        public String sub_title;
        @SerializedName("tips")
        public String tips;
        @SerializedName("tts")
        public String tts;
        @SerializedName("willing_wait_subsidy")
        public String willing_wait_subsidy;
    }
}
