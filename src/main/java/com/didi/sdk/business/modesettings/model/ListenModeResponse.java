/*
 * Gson-mapped response whose data holds the real_order, other_data, fiter_data and intercept_info
 * sections, with helpers that read into it without throwing when parts are missing.
 */
package com.didi.sdk.business.modesettings.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;
import com.didi.sdk.business.api.OnlineStateServiceProvider.SetOnlineStatusResponse;

public class ListenModeResponse extends BaseNetResponse implements Cloneable {
    @SerializedName("data")
    public Data data;

    public class Data {
        @SerializedName("real_order")
        public RealOrder realOrder;
        @SerializedName("other_data")
        public OtherData otherData;
        @SerializedName("fiter_data")
        public FiterOrder fiterOrder;
        @SerializedName("intercept_info")
        public SetOnlineStatusResponse.InterceptData interceptData;
    }

    /**
     * True only when data, interceptData and its hookInfo are all present and type is non-zero;
     * any missing level gives false.
     */
    public boolean hasIntercept() {
        return data != null && data.interceptData != null && data.interceptData.hookInfo != null && data.interceptData.type != 0;
    }

    /**
     * Returns null if data, realOrder or items is missing.
     */
    public RealItems.RealDest getRealDest() {
        if (data != null && data.realOrder != null && data.realOrder.items != null) {
            return data.realOrder.items.realDest;
        }
        return null;
    }
}
