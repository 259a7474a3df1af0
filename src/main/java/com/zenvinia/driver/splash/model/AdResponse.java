/*
 * Gson model for the resource reply. Its inherited data field holds a Data object with two lists
 * keyed by resource name: one for the splash page and one for the home popup. SplashLoader reads
 * only the splash list.
 */
package com.zenvinia.driver.splash.model;

import com.didi.sdk.foundation.net.NetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AdResponse extends NetResponse<AdResponse.Data> implements Serializable {

    public static class Data implements Serializable {
        /**
         * A list stays null when the server omits that resource.
         */
        @SerializedName("d_startpage")
        public ArrayList<SplashResponse.Entity> splash;
        @SerializedName("d_home_popup")
        public ArrayList<BannerResponse.BannerItem> homeBanner;

        @Override
        public String toString() {
            return "Data{"
                    + "splash=" + splash
                    + ", homeBanner=" + homeBanner
                    + '}';
        }
    }

    @Override
    public String toString() {
        return "AdResponse{"
                + "data=" + data
                + '}';
    }
}
