/*
 * Gson model for a response whose data object carries a list of bottom slide banners. Each banner
 * holds an image, a link and a free-form map of logging data.
 */
package com.zenvinia.driver.pages.homepage.component.personalcenter.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class DFlowActsInfo extends BaseNetResponse {

    @SerializedName("data")
    public BannerSection data;

    public class BannerSection {
        @SerializedName("d_slide_bottom_banner")
        public List<ServiceCenterBanner> bannersData;

    }

    public class ServiceCenterBanner implements Serializable {

        @SerializedName("image")
        public String image;

        @SerializedName("link")
        public String link;

        /**
         * Untyped key/value map under "log_data"; Gson fills the values with whatever JSON types
         * arrive.
         */
        @SerializedName("log_data")
        public HashMap<String, Object> logData;

    }
}
