package com.garvidor.didi.ipcall.nmodel;

import com.google.gson.annotations.SerializedName;

/** Reply of the audio/call API. */
public class NAudioCallResponse extends NBaseResponse {

    @SerializedName("data")
    public NAudioCallData mData;
}
