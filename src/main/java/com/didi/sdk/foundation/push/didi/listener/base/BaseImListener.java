/*
 * onPush unwraps the PushMsg for pushMessageType, drops frames of another type and passes the
 * bytes with the shared PushFrames.WIRE to onReceive; whatever it throws is logged, not rethrown.
 */
package com.didi.sdk.foundation.push.didi.listener.base;

import com.didi.sdk.foundation.protobuf.MsgType;
import com.didi.sdk.foundation.protobuf.PushMessageType;
import com.squareup.wire.Wire;

/** Takes IM pushes, whose payload is not a Wire message: {@link #onReceive} gets the bytes. */
public abstract class BaseImListener implements DiPushListener {
    public abstract MsgType msgType();

    public abstract PushMessageType pushMessageType();

    public abstract void onReceive(Wire wire, byte[] data) throws Throwable;

    @Override
    public int listenMsgType() {
        MsgType t = msgType();
        return t == null ? -1 : t.getValue();
    }

    @Override
    public void onPush(int msgType, byte[] data) {
        // Null when the frame is null, not a PushMsg or of another push type; a PushMsg without
        // payload yields an empty array.
        byte[] payload = PushFrames.payloadFor(pushMessageType(), data);
        if (payload == null) {
            return;
        }
        try {
            onReceive(PushFrames.WIRE, payload);
        } catch (Throwable t) {
            PushFrames.failed(this, t);
        }
    }
}
