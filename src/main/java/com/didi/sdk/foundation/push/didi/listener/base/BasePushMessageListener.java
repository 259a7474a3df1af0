/*
 * onPush takes the payload for getPushMessageType from PushFrames, parses it with the shared WIRE
 * into getMessageClass and calls onMessage; frames of another type are dropped.
 */
package com.didi.sdk.foundation.push.didi.listener.base;

import com.didi.sdk.foundation.protobuf.MsgType;
import com.didi.sdk.foundation.protobuf.PushMessageType;
import com.squareup.wire.Message;
import com.squareup.wire.Wire;

/** The typed push listener the business parts extend: {@link #onMessage} gets each parsed message. */
public abstract class BasePushMessageListener<T extends Message> implements DiPushListener {
    public abstract MsgType getMsgType();

    public abstract PushMessageType getPushMessageType();

    public abstract Class<T> getMessageClass();

    public abstract void onMessage(Wire wire, T msg) throws Throwable;

    @Override
    public int listenMsgType() {
        MsgType t = getMsgType();
        return t == null ? -1 : t.getValue();
    }

    @Override
    public void onPush(int msgType, byte[] data) {
        byte[] payload = PushFrames.payloadFor(getPushMessageType(), data);
        if (payload == null) {
            return;
        }
        try {
            // Parse errors and whatever onMessage throws land in the same catch and are only
            // logged, so a bad frame never reaches the push SDK's caller.
            onMessage(PushFrames.WIRE, PushFrames.WIRE.parseFrom(payload, getMessageClass()));
        } catch (Throwable t) {
            PushFrames.failed(this, t);
        }
    }
}
