/*
 * Gson-mapped reply to a destination-change request. BaseNetResponse carries the common envelope,
 * and data holds the new destination, the order id and the prompt text, speech and display time.
 * ModifyDestinationResultModel.fromReplyResponse copies these fields into a dialog model.
 */
package com.zenvinia.driver.modifydestination.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModifyDestinationReplyResponse extends BaseNetResponse implements Serializable {

    @SerializedName("data")
    public UpdateDestinationReplyData data;

    public static class UpdateDestinationReplyData implements Serializable {
        @SerializedName("to_lat")
        public double to_lat;

        @SerializedName("to_lng")
        public double to_lng;

        @SerializedName("to_address")
        public String to_address;

        @SerializedName("to_name")
        public String to_name;

        @SerializedName("oid")
        public String oid;

        @SerializedName("toast")
        public String toast;

        @SerializedName("tts")
        public String tts;

        @SerializedName("title")
        public String title;

        @SerializedName("content")
        public String content;

        @SerializedName("show_time")
        public int show_time;

        /**
         * fromReplyResponse treats exactly 1 as accepted. Any other value, including 0 when the
         * key is missing, marks the change as declined.
         */
        @SerializedName("update_status")
        public int update_status;
    }
}
