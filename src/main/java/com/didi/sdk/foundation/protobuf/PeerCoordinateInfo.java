// Wire (1.x) message of the app's push protocol; written by hand in the form wire-compiler gives.
package com.didi.sdk.foundation.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;
import okio.ByteString;

/**
 * A message of four optional fields in which every field may be null, because no field carries
 * label REQUIRED; equality and hash cover all four fields.
 */
public final class PeerCoordinateInfo extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * The constructors never fall back to these DEFAULT_ values: a field left unset stays null, so
     * code that needs a value for a null field has to take the matching constant itself.
     */
    public static final Integer DEFAULT_DISTANCE = 0;
    public static final Boolean DEFAULT_IS_ARRIVED_LIMITED = false;
    public static final String DEFAULT_LOCAL_ID = "";

    /**
     * The tag numbers, not the field order, identify each field in the encoded bytes, so changing
     * a tag breaks decoding of bytes written with the old one.
     */
    @ProtoField(tag = 1)
    public final com.didi.sdk.foundation.protobuf.Coordinate coordinate;

    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer distance;

    @ProtoField(tag = 3, type = Message.Datatype.BOOL)
    public final Boolean is_arrived_limited;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String local_id;

    public PeerCoordinateInfo(com.didi.sdk.foundation.protobuf.Coordinate coordinate, Integer distance, Boolean is_arrived_limited, String local_id) {
        this.coordinate = coordinate;
        this.distance = distance;
        this.is_arrived_limited = is_arrived_limited;
        this.local_id = local_id;
    }

    /**
     * Builder path: the four builder fields go through the public constructor, then setBuilder
     * hands the builder to the Message base class.
     */
    private PeerCoordinateInfo(Builder builder) {
        this(builder.coordinate, builder.distance, builder.is_arrived_limited, builder.local_id);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PeerCoordinateInfo)) return false;
        PeerCoordinateInfo o = (PeerCoordinateInfo) other;
        return equals(coordinate, o.coordinate) && equals(distance, o.distance) && equals(is_arrived_limited, o.is_arrived_limited) && equals(local_id, o.local_id);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not computed yet;
        // fields fold in tag order as result*37+h, a null adding 0. Example: only distance 5 set
        // gives 5, then 5*37+0 = 185, then 185*37+0 = 6845. A message whose true hash is 0, such
        // as one with all fields null, is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = (coordinate != null ? coordinate.hashCode() : 0);
            result = result * 37 + (distance != null ? distance.hashCode() : 0);
            result = result * 37 + (is_arrived_limited != null ? is_arrived_limited.hashCode() : 0);
            result = result * 37 + (local_id != null ? local_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PeerCoordinateInfo> {
        public com.didi.sdk.foundation.protobuf.Coordinate coordinate;
        public Integer distance;
        public Boolean is_arrived_limited;
        public String local_id;

        public Builder() {
        }

        /**
         * A null message gives an empty builder; otherwise the four fields are taken from the
         * message as they are.
         */
        public Builder(PeerCoordinateInfo message) {
            super(message);
            if (message == null) return;
            this.coordinate = message.coordinate;
            this.distance = message.distance;
            this.is_arrived_limited = message.is_arrived_limited;
            this.local_id = message.local_id;
        }

        public Builder coordinate(com.didi.sdk.foundation.protobuf.Coordinate coordinate) {
            this.coordinate = coordinate;
            return this;
        }

        public Builder distance(Integer distance) {
            this.distance = distance;
            return this;
        }

        public Builder is_arrived_limited(Boolean is_arrived_limited) {
            this.is_arrived_limited = is_arrived_limited;
            return this;
        }

        public Builder local_id(String local_id) {
            this.local_id = local_id;
            return this;
        }

        @Override
        public PeerCoordinateInfo build() {
            // With no REQUIRED field, checkRequiredFields finds nothing missing, so build succeeds
            // whatever is left null.
            checkRequiredFields();
            return new PeerCoordinateInfo(this);
        }
    }
}
