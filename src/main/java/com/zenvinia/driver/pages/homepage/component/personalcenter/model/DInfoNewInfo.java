/*
 * Gson model of the side bar info response. data holds the driver's name, phone and info page URL,
 * plus a list of tools. Each tool carries a title, icon URL, type string, target URL and H5 title.
 */
package com.zenvinia.driver.pages.homepage.component.personalcenter.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.util.collection.CollectionUtil;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DInfoNewInfo extends BaseNetResponse {

    @SerializedName("data")
    public InfoData data;

    public class InfoData {
        /**
         * Needs at least one tool and a driver info object; driver info with an empty or missing
         * tool list counts as invalid.
         */
        public boolean isValid() {
            return !CollectionUtil.isEmpty(mTools) && mDriverInfo != null;
        }

        /**
         * When parsing, either the kflower key or the plain key can fill this field; the same
         * holds for the tools list below.
         */
        @SerializedName(value = "driver_info_kflower", alternate = "driver_info")
        public DriverInfo mDriverInfo;

        @SerializedName(value = "driver_tools_kflower", alternate = "driver_tools")
        public List<ToolInfo> mTools;
    }

    public class DriverInfo {

        @SerializedName(value = "d_name")
        public String mName;

        @SerializedName(value = "d_info_url")
        public String mModifyDriverInfoUrl;

        @SerializedName(value = "d_info_cell")
        public String mDriverPhone;
    }

    public static class ToolInfo {

        @SerializedName(value = "util_title")
        public String mToolName;

        @SerializedName(value = "util_icon_6")
        public String mToolIconUrl;

        @SerializedName(value = "util_type")
        public String mToolType;

        @SerializedName(value = "util_url")
        public String mToolUrl;

        @SerializedName(value = "util_h5_title")
        public String mToolH5Name;
    }
}
