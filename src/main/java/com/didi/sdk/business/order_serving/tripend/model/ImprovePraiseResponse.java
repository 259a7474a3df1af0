/*
 * Gson response model for a praise prompt: under the response's data key sit a top image URL, a
 * content text and a list of buttons. Each button has its own label, an integer type and a
 * highlight flag.
 */
package com.didi.sdk.business.order_serving.tripend.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ImprovePraiseResponse extends BaseNetResponse {

    @SerializedName("data")
    public Data mData;

    public static class Data implements Serializable {

        @SerializedName("top_image_url")
        public String topImageUrl;

        @SerializedName("content")
        public String content;

        @SerializedName("button")
        public List<ButtonInfo> buttons;

        public static class ButtonInfo {

            @SerializedName("text")
            public String text;

            @SerializedName("btn_type")
            public int type;

            @SerializedName("is_highlight")
            public boolean bHighlight;

        }
    }

}
