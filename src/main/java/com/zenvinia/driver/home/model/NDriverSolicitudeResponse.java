/*
 * Gson-mapped solicitude response whose data holds a display type, a background image, action
 * buttons with text and URL, and optional buttons. DriverSolicitudeOptionalItem flips an optional
 * button's default_value between 1 (checked) and 0 as the user toggles.
 */
package com.zenvinia.driver.home.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class NDriverSolicitudeResponse extends BaseNetResponse {

    public class SolicitudeData {

        @SerializedName("display_type")
        public int display_type;

        @SerializedName("background_img")
        public String background_img;

        @SerializedName("operation_buttons")
        public ArrayList<OperationButton> operation_buttons;

        @SerializedName("optional_buttons")
        public ArrayList<OptionalButton> optional_buttons;
    }

    public class OperationButton implements Serializable {

        @SerializedName("type")
        public int type;

        @SerializedName("is_highlight")
        public int is_highlight;

        @SerializedName("text")
        public String text;

        @SerializedName("url")
        public String url;
    }

    public class OptionalButton implements Serializable {

        /**
         * The key that names this option; it is carried through unchanged alongside the toggled
         * value.
         */
        @SerializedName("optional_key")
        public String optional_key;

        /**
         * 1 means checked in DriverSolicitudeOptionalItem; any other value shows unchecked, and
         * that view writes back only 1 or 0.
         */
        @SerializedName("default_value")
        public int default_value;

        @SerializedName("optional_text")
        public String optional_text;
    }

    @SerializedName("data")
    public SolicitudeData data;
}
