// Wire (1.x) message of the app's push protocol; written by hand in the form wire-compiler gives.
package com.didi.sdk.foundation.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;
import okio.ByteString;

/**
 * Immutable pair of nullable doubles; the zero DEFAULT_ constants are never filled in here, so an
 * axis left unset on the builder stays null.
 */
public final class Coordinate extends Message {
    private static final long serialVersionUID = 0L;
    public static final Double DEFAULT_X = 0D;
    public static final Double DEFAULT_Y = 0D;

    @ProtoField(tag = 1, type = Message.Datatype.DOUBLE)
    public final Double x;

    @ProtoField(tag = 2, type = Message.Datatype.DOUBLE)
    public final Double y;

    public Coordinate(Double x, Double y) {
        this.x = x;
        this.y = y;
    }

    private Coordinate(Builder builder) {
        this(builder.x, builder.y);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Coordinate)) return false;
        Coordinate o = (Coordinate) other;
        // The values are compared with Double.equals, so 0.0 and -0.0 count as different and NaN
        // counts as equal to NaN, unlike == on primitives.
        return equals(x, o.x) && equals(y, o.y);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Double.hashCode folds the 64 bits of the value; for x = 0.0 and y = 0.0 the result
            // is 0*37+0 = 0, which the cache reads as not computed, so that point is hashed again
            // on every call.
            result = (x != null ? x.hashCode() : 0);
            result = result * 37 + (y != null ? y.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<Coordinate> {
        public Double x;
        public Double y;

        public Builder() {
        }

        public Builder(Coordinate message) {
            super(message);
            // For a null source both axes are left null.
            if (message == null) return;
            this.x = message.x;
            this.y = message.y;
        }

        public Builder x(Double x) {
            this.x = x;
            return this;
        }

        public Builder y(Double y) {
            this.y = y;
            return this;
        }

        @Override
        public Coordinate build() {
            checkRequiredFields();
            return new Coordinate(this);
        }
    }
}
