// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push;

/** A received frame with its bytes. */
public class ByteArrayPushResponse extends PushResponse {
    private final byte[] originData;

    public ByteArrayPushResponse(int msgType, long seqId, byte[] originData) {
        super(msgType, seqId);
        this.originData = originData;
    }

    public byte[] getOriginData() {
        return originData;
    }
}
