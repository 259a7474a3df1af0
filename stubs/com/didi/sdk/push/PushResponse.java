// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push;

/** A frame the long connection received. */
public abstract class PushResponse {
    private final int msgType;
    private final long seqId;

    protected PushResponse(int msgType, long seqId) {
        this.msgType = msgType;
        this.seqId = seqId;
    }

    public int getMsgType() {
        return msgType;
    }

    public long getSeqId() {
        return seqId;
    }
}
