// Wire (1.x) enum of the app's push protocol.
package com.didi.sdk.foundation.protobuf;

import com.squareup.wire.ProtoEnum;

public enum GPSSource implements ProtoEnum {
    GPSSourceFromGPSModel(0),
    GPSSourceFromNetwork(1);

    private final int value;

    GPSSource(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
