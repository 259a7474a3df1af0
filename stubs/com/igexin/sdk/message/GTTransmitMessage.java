// Stand-in for the Getui push SDK (com.igexin.sdk.message): a pass-through message.
package com.igexin.sdk.message;

import java.io.Serializable;

/** A pass-through (transmission) message: its payload bytes. */
public class GTTransmitMessage implements Serializable {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
