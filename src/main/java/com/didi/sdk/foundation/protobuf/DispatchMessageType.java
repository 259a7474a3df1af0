// Wire (1.x) enum of the app's push protocol.
package com.didi.sdk.foundation.protobuf;

import com.squareup.wire.ProtoEnum;

public enum DispatchMessageType implements ProtoEnum {
    kDispatchMessageTypeDriverFilterOrderReq(1),
    kDispatchMessageTypeMapTrafficStatusReq(2);

    private final int value;

    DispatchMessageType(int value) {
        this.value = value;
    }

    /**
     * Returns the number written on the wire, 1 or 2, and not the ordinal, which is 0 or 1.
     */
    @Override
    public int getValue() {
        return value;
    }
}
