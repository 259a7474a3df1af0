/*
 * Gson model for an ad response whose payload carries two lists at once. Splash-page entries come
 * under d_startpage, and home popup items come under d_home_popup. It reuses the entry types
 * defined in SplashResponse and BannerResponse.
 */
package com.zenvinia.driver.ad.model;

import com.didi.sdk.foundation.net.NetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AdResponse extends NetResponse<AdResponse.Data> implements Serializable {
    @Override
    public String toString() {
        return "AdResponse{" +
                "data=" + data +
                '}';
    }

    /**
     * Either list stays null when its key is missing from the JSON, because Gson leaves absent
     * fields unset.
     */
    public static class Data implements Serializable {
        @SerializedName("d_startpage")
        public ArrayList<SplashResponse.Entity> splash;
        @SerializedName("d_home_popup")
        public ArrayList<BannerResponse.BannerItem> homeBanner;

        @Override
        public String toString() {
            return "Data{" +
                    "splash=" + splash +
                    ", homeBanner=" + homeBanner +
                    '}';
        }
    }
}
