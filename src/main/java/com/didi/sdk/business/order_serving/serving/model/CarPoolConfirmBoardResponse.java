/*
 * Holds the server reply to a carpool boarding confirmation, with Gson placing the "data" object's
 * broadcast text into a nested holder.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarPoolConfirmBoardResponse extends BaseNetResponse {

    @SerializedName("data")
    public ConfirmBoardResponse confirmBoardResponse;

    public static class ConfirmBoardResponse implements Serializable {
        @SerializedName("tts")
        public String tts; //返回播报
    }

}
