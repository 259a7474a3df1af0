package com.didi.sdk.foundation.push.didi.listener.base;

import android.util.Log;

import com.didi.sdk.foundation.protobuf.PushMessageType;
import com.didi.sdk.protobuf.PushMsg;
import com.squareup.wire.Wire;

/**
 * The app's push frames: a frame of type kMsgTypeAppPushMessageReq carries a PushMsg whose
 * {@code type} is a PushMessageType and whose {@code payload} is that message's Wire bytes; other
 * frame types (kMsgTypeCdntSvrDownReq ...) carry their message directly.
 */
public final class PushFrames {
    static final String TAG = "DiPush";
    public static final Wire WIRE = new Wire();

    private PushFrames() {
    }

    /** The payload for a listener of pushMessageType (null: the frame itself), or null if not its. */
    public static byte[] payloadFor(PushMessageType pushMessageType, byte[] frame) {
        if (frame == null) {
            return null;
        }
        if (pushMessageType == null) {
            return frame;
        }
        try {
            PushMsg msg = WIRE.parseFrom(frame, PushMsg.class);
            if (msg.type == null || msg.type != pushMessageType.getValue()) {
                return null;
            }
            return msg.payload == null ? new byte[0] : msg.payload.toByteArray();
        } catch (Exception e) {
            Log.w(TAG, "not a PushMsg frame: " + e);
            return null;
        }
    }

    static void failed(Object listener, Throwable t) {
        Log.e(TAG, listener.getClass().getName() + " failed on a push", t);
    }
}
