/*
 * Gson model of the solicitude response. Its data carries a background image, a display type and
 * two button lists. Operation buttons have text, a URL and integer highlight and type codes, and
 * optional buttons are edited by the dialog's check boxes.
 */
package com.zenvinia.driver.pages.homepage.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class NDriverSolicitudeResponse extends BaseNetResponse {

    @SerializedName("data")
    public SolicitudeData data;

    public class SolicitudeData {
        @SerializedName("operation_buttons")
        public ArrayList<OperationButton> operation_buttons;
        @SerializedName("optional_buttons")
        public ArrayList<OptionalButton> optional_buttons;
        @SerializedName("background_img")
        public String background_img;
        @SerializedName("display_type")
        public int display_type;
    }

    public class OperationButton implements Serializable {
        @SerializedName("text")
        public String text;
        @SerializedName("is_highlight")
        public int is_highlight;
        @SerializedName("url")
        public String url;
        @SerializedName("type")
        public int type;
    }

    /**
     * default_value counts as checked only when it equals 1. DriverSolicitudeOptionalItem rewrites
     * it to 1 or 0 on each toggle, so the object holds the user's latest choice. optional_key is
     * never changed by the row.
     */
    public class OptionalButton implements Serializable {
        @SerializedName("default_value")
        public int default_value;
        @SerializedName("optional_key")
        public String optional_key;
        @SerializedName("optional_text")
        public String optional_text;
    }
}
