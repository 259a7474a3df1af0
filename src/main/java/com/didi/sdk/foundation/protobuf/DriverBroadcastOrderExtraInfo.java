// Wire (1.x) message of the app's push protocol; written by hand in the form wire-compiler gives.
package com.didi.sdk.foundation.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;
import okio.ByteString;

/**
 * Message with no declared fields, so any two instances compare equal and share the same hash.
 */
public final class DriverBroadcastOrderExtraInfo extends Message {
    private static final long serialVersionUID = 0L;

    public DriverBroadcastOrderExtraInfo() {
    }

    private DriverBroadcastOrderExtraInfo(Builder builder) {
        this();
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DriverBroadcastOrderExtraInfo)) return false;
        // There are no fields to compare, so every instance of this class is equal to every other.
        return true;
    }

    @Override
    public int hashCode() {
        // The computed value is always 0, so the cache check finds 0 each time and repeats this
        // trivial computation on every call.
        int result = hashCode;
        if (result == 0) {
            result = 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DriverBroadcastOrderExtraInfo> {

        public Builder() {
        }

        public Builder(DriverBroadcastOrderExtraInfo message) {
            super(message);
            if (message == null) return;
        }

        @Override
        public DriverBroadcastOrderExtraInfo build() {
            // There are no fields to check, so build returns a new empty instance.
            checkRequiredFields();
            return new DriverBroadcastOrderExtraInfo(this);
        }
    }
}
