/*
 * Gson model of the new-driver guide response, with a single check that decides whether the guide
 * data can be used.
 */
package com.zenvinia.driver.pages.homepage.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.util.StringUtil;

public class NNewerGuideInfo extends BaseNetResponse {
    @SerializedName("data")
    public GuideData data;

    /**
     * Returns true when data is missing, guide_flag is anything but 1, guide_type is below 1 or
     * guide_url is empty. For example, flag 1, type 2 and a non-empty URL gives false (usable),
     * while the same data with type 0 gives true.
     */
    public boolean isGuideInvalid() {
        return data == null || data.mGuideFlag != 1 || data.mGuideType < 1
                || StringUtil.isEmpty(data.mGuideUrl);
    }

    @Override
    public String toString() {
        return "NNewerGuideInfo{"
                + "data=" + data
                + '}';
    }

    public static class GuideData {
        @SerializedName("guide_flag")
        public int mGuideFlag;
        @SerializedName("guide_type")
        public int mGuideType;
        @SerializedName("guide_url")
        public String mGuideUrl;

        @Override
        public String toString() {
            return "Data{"
                    + "guide_flag=" + mGuideFlag
                    + ", guide_type=" + mGuideType
                    + ", guide_url=" + mGuideUrl
                    + '}';
        }
    }
}
