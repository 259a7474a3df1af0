/*
 * Gson-mapped driver-info response whose data carries the driver's name, phone and profile URL
 * plus a list of tool entries. isValid reports whether both parts arrived, and each ToolItem cuts
 * its tip text to six characters when it is read.
 */
package com.zenvinia.driver.home.component.personalcenter.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.collection.CollectionUtil;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DInfoNewInfo extends BaseNetResponse {

    public class DriverInfo {
        @SerializedName("d_name")
        public String mName;

        @SerializedName("d_info_cell")
        public String mDriverPhone;

        @SerializedName("d_info_url")
        public String mModifyDriverInfoUrl; // 修改司机信息地址
    }

    public class DriverInfoData {
        /**
         * Gson fills this from either the kflower key or the plain driver_info key, so one model
         * reads both response shapes.
         */
        @SerializedName(value = "driver_info_kflower", alternate = "driver_info")
        public DriverInfo mDriverInfo;

        /**
         * Read the same way as mDriverInfo: the kflower key or the plain driver_tools key.
         */
        @SerializedName(value = "driver_tools_kflower", alternate = "driver_tools")
        public List<ToolItem> mTools;

        /**
         * True only when CollectionUtil finds the tool list non-empty and driver info is present;
         * a response with tools but no driver block counts as invalid.
         */
        public boolean isValid() {
            return !CollectionUtil.isEmpty(mTools) && mDriverInfo != null;
        }
    }

    public static class ToolItem {
        @SerializedName("util_title")
        public String mToolName;

        @SerializedName("util_icon_6")
        public String mToolIconUrl;

        @SerializedName("util_url")
        public String mToolUrl;

        @SerializedName("util_type")
        public String mToolType;

        @SerializedName("util_h5_title")
        public String mToolH5Name;

        @SerializedName("util_finance_text")
        public String tipsText;

        @SerializedName("util_finance_font_color")
        public String tipsTextColor;

        @SerializedName("util_finance_start_color")
        public String tipsBgStartColor;

        @SerializedName("util_finance_end_color")
        public String tipsBgEndColor;

        @SerializedName("util_finance_circle_color")
        public String tipsBgStrokeColor;

        /**
         * Returns null for empty tips, else at most the first six characters; a longer text is
         * also written back into tipsText, e.g. "ABCDEFGH" becomes "ABCDEF" in the field itself,
         * so later reads see the cut value.
         */
        public String getTruncatedTipsText() {
            if (TextUtil.isEmpty(tipsText)) {
                return null;
            }
            if (tipsText.length() > 6) {
                tipsText = tipsText.substring(0, 6);
            }
            return tipsText;
        }
    }

    @SerializedName("data")
    public DriverInfoData data;
}
