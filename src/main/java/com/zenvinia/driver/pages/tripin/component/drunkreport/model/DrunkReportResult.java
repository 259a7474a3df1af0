/*
 * A Gson-mapped network response whose data block carries an icon URL, a content text and a
 * display duration in seconds, read through getters.
 */
package com.zenvinia.driver.pages.tripin.component.drunkreport.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class DrunkReportResult extends BaseNetResponse {

    @SerializedName("data")
    private Data data;

    public final Data getData() {
        return data;
    }

    public static final class Data implements Serializable {

        @SerializedName("icon_url")
        private String iconUrl;

        @SerializedName("content")
        private String content;

        @SerializedName("show_time")
        private Integer showDurationInSecond;

        public final String getIconUrl() {
            return iconUrl;
        }

        public final String getContent() {
            return content;
        }

        /**
         * Falls back to 3 seconds when the server sends no value or a value of zero or less; for
         * example 0 gives 3 and 5 stays 5.
         */
        public final int getShowDurationInSecond() {
            return showDurationInSecond == null ||
                    (showDurationInSecond <= 0) ?
                    3 :
                    showDurationInSecond;
        }
    }
}
