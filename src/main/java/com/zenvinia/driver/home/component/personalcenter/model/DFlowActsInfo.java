/*
 * Gson-mapped response for the flow-activities request: data holds a list of banners, each with an
 * image, a link and a free-form log map.
 */
package com.zenvinia.driver.home.component.personalcenter.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class DFlowActsInfo extends BaseNetResponse {

    public class ServiceCenterBanner implements Serializable {
        @SerializedName("image")
        public String image;

        @SerializedName("link")
        public String link;

        @SerializedName("log_data")
        public HashMap<String, Object> logData;
    }

    public class FlowActsData {
        /**
         * Stays null when the JSON has no d_slide_bottom_banner key.
         */
        @SerializedName("d_slide_bottom_banner")
        public List<ServiceCenterBanner> bannersData;
    }

    @SerializedName("data")
    public FlowActsData data;
}
