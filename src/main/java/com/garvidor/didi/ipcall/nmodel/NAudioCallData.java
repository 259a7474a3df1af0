package com.garvidor.didi.ipcall.nmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The "data" of an audio/call reply. status: 1 queueing (poll again after frequency ms), 2 an
 * agent is assigned (peer_client_id / peer_secret_key open the call), 0 over the call limit,
 * -1 system error. tip, when present, is shown as an intercept dialog before going on.
 */
public class NAudioCallData implements Serializable {

    @SerializedName("status")
    public int mStatus;

    @SerializedName("status_tip")
    public String mStatusTip;

    @SerializedName("queue_num")
    public int mQueueNum;

    @SerializedName("frequency")
    public long mFrequency;

    @SerializedName("peer_client_id")
    public String mPeerClientId;

    @SerializedName("peer_secret_key")
    public String mPeerSecretKey;

    @SerializedName("tip")
    public NAudioCallDataTip mTip;

    public static class NAudioCallDataTip implements Serializable {

        @SerializedName("title")
        public String mTitle;

        @SerializedName("content")
        public List<String> mContent;
    }
}
