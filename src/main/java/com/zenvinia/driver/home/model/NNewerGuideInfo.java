/*
 * Gson model for the newcomer guide: data holds a flag, a style number and an H5 URL, and
 * isGuideInvalid folds them into a single yes-or-no check.
 */
package com.zenvinia.driver.home.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.google.gson.annotations.SerializedName;

public class NNewerGuideInfo extends BaseNetResponse {

    public static class GuideData {

        @SerializedName("guide_flag") // 是否显示新手引导 1表示是
        public int mGuideFlag;

        @SerializedName("guide_type") // 新手引导样式
        public int mGuideType;

        @SerializedName("guide_url") // H5地址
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

    @SerializedName("data")
    public GuideData data;

    /**
     * True if data is missing, the flag is not 1, the type is below 1 or the URL is blank; e.g.
     * flag 1 with type 0 and a URL set still counts as invalid.
     */
    public boolean isGuideInvalid() {
        return data == null || data.mGuideFlag != 1 || data.mGuideType < 1 || SpannableUtilsKt.isBlankText(data.mGuideUrl);
    }

    @Override
    public String toString() {
        return "NNewerGuideInfo{"
                    + "data=" + data
                    + '}';
    }
}
