/*
 * Gson model for a carpool boarding-confirmation response whose data object holds only a tts
 * string.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarPoolConfirmBoardResponse extends BaseNetResponse {
    public static class ConfirmBoardResponse implements Serializable {
        @SerializedName("tts")
        public String tts;
    }

    @SerializedName("data")
    public ConfirmBoardResponse confirmBoardResponse;

}
