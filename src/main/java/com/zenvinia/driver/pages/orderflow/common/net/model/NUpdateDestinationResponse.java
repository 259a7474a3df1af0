/*
 * Gson model for a destination change. data holds speech text and an optional error page with an
 * icon, titles, content, a bottom strip and two buttons, each with its own link.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NUpdateDestinationResponse extends BaseNetResponse implements Serializable {
    @SerializedName("data")
    public UpdateDestinationData data;

    public static class UpdateDestinationData implements Serializable {
        @SerializedName("tts")
        public String tts;
        /**
         * Null when the key is missing, in which case only tts carries content.
         */
        @SerializedName("error_page_info")
        public UpdateDestinationErrorPageInfo error_page_info;

    }

    /**
     * Each button pairs a label with a link: btn_left with left_url, and btn_right with right_url.
     */
    public static class UpdateDestinationErrorPageInfo implements Serializable {
        @SerializedName("icon")
        public String icon;
        @SerializedName("h5_title")
        public String h5_title;
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
        /**
         * A nested bottom block with its own icon and content, separate from the page-level icon
         * and content.
         */
        @SerializedName("bottom")
        public UpdateDestinationBottom bottom;

        @SerializedName("btn_left")
        public String btn_left;
        @SerializedName("left_url")
        public String left_url;
        @SerializedName("btn_right")
        public String btn_right;
        @SerializedName("right_url")
        public String right_url;

    }

    public static class UpdateDestinationBottom implements Serializable {
        @SerializedName("icon")
        public String icon;
        @SerializedName("content")
        public String content;

    }
}
