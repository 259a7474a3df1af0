package com.didi.sdk.foundation.push.didi.listener.base;

import com.didi.sdk.foundation.protobuf.MsgType;
import com.didi.sdk.foundation.protobuf.PushMessageType;
import com.squareup.wire.Message;
import com.squareup.wire.Wire;

/**
 * Takes frames of {@link #msgType()} carrying {@link #pushMessageType()} (null: the frame is the
 * message) and hands them parsed as {@link #messageClass()} to {@link #handleMessage}.
 */
public abstract class BaseWireListener<T extends Message> implements DiPushListener {
    public abstract MsgType msgType();

    public abstract PushMessageType pushMessageType();

    public abstract Class<T> messageClass();

    public abstract void handleMessage(Wire wire, T msg);

    @Override
    public int listenMsgType() {
        MsgType t = msgType();
        return t == null ? -1 : t.getValue();
    }

    @Override
    public void onPush(int msgType, byte[] data) {
        byte[] payload = PushFrames.payloadFor(pushMessageType(), data);
        if (payload == null) {
            return;
        }
        try {
            handleMessage(PushFrames.WIRE, PushFrames.WIRE.parseFrom(payload, messageClass()));
        } catch (Throwable t) {
            PushFrames.failed(this, t);
        }
    }
}
