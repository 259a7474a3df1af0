// Wire (1.x) enum of the app's push protocol.
package com.didi.sdk.foundation.protobuf;

import com.squareup.wire.ProtoEnum;

public enum GulfstreamOrderType implements ProtoEnum {
    NONCARPOOL(0),
    CARPOOL(1);

    private final int value;

    GulfstreamOrderType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
