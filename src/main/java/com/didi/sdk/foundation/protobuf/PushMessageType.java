// Wire (1.x) enum of the app's push protocol.
package com.didi.sdk.foundation.protobuf;

import com.squareup.wire.ProtoEnum;

/**
 * PushFrames.payloadFor compares a PushMsg's type with getValue, so a listener sees only frames
 * whose type equals its constant's number; the numbers, not the ordinals, are what is matched.
 */
public enum PushMessageType implements ProtoEnum {
    kPushMessageTypeDriverNewOrderComingReq(1),
    kPushMessageTypeDriverOrderCancelledReq(2),
    kPushMessageTypeOspreyOrderStrivedReq(3),
    kPushMessageTypeOspreyOrderStriveSuccReq(4),
    kPushMessageTypeOspreyOrderStriveFailReq(5),
    kPushMessageTypeCommonMsgReq(6),
    kPushMessageTypeDriverMsgPayReq(7),
    kPushMessageTypeOrderRealtimeFeeReqV2(8),
    kPushMessageTypeTravelRealtimeFeeReqV2(9),
    kPushMessageTypeUnifyReq(10),
    kPushMessageTypeIM(11),
    kPushMessageTypeMapNotifyDriverMsg(12);

    private final int value;

    PushMessageType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
