// Wire (1.x) enum of the app's push protocol.
package com.didi.sdk.foundation.protobuf;

import com.squareup.wire.ProtoEnum;

/**
 * Each constant stores the integer that getValue hands to Wire as the protobuf number used when
 * the enum is written or matched on read.
 */
public enum MsgType implements ProtoEnum {
    kMsgTypeAppPushMessageReq(257),
    kMsgTypeCdntSvrDownReq(259),
    kMsgTypeDispatchSvrNoRspReq(260),
    kMsgTypeCollectSvrNoRspReq(261);

    private final int value;

    MsgType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
