// Wire (1.x) message of the app's push protocol; written by hand in the form wire-compiler gives.
package com.didi.sdk.foundation.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;
import okio.ByteString;

/**
 * Immutable location sample with x, y and a CoordinateType; accuracy, direction and speed as
 * doubles; three acceleratedSpeed and three includedAngle floats; an int timestamp; a
 * LocationType; and a raw ByteString. Every field is optional and stays null when unset, because
 * the constructors here do not apply the DEFAULT_ constants.
 */
public final class LocationInfo extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * The defaults use 0D, 0F and 0 literals so each one boxes to its field's exact type. A plain
     * 0 would not compile against Double or Float, because an int literal does not box to those
     * types.
     */
    public static final Double DEFAULT_X = 0D;
    public static final Double DEFAULT_Y = 0D;
    public static final CoordinateType DEFAULT_TYPE = CoordinateType.WGS_84;
    public static final Double DEFAULT_ACCURACY = 0D;
    public static final Double DEFAULT_DIRECTION = 0D;
    public static final Double DEFAULT_SPEED = 0D;
    public static final Float DEFAULT_ACCELERATEDSPEEDX = 0F;
    public static final Float DEFAULT_ACCELERATEDSPEEDY = 0F;
    public static final Float DEFAULT_ACCELERATEDSPEEDZ = 0F;
    public static final Float DEFAULT_INCLUDEDANGLEYAW = 0F;
    public static final Float DEFAULT_INCLUDEDANGLEROLL = 0F;
    public static final Float DEFAULT_INCLUDEDANGLEPITCH = 0F;
    public static final Integer DEFAULT_TIMESTAMP = 0;
    public static final LocationType DEFAULT_LOCTYPE = LocationType.LOC_GPS;
    /**
     * okio ByteString cannot be modified, so this one shared zero-length instance can serve every
     * message.
     */
    public static final ByteString DEFAULT_MAPEXTRAPOINTDATA = ByteString.EMPTY;

    /**
     * A DOUBLE field is encoded as a fixed 8-byte value, so x and y keep full double precision.
     */
    @ProtoField(tag = 1, type = Message.Datatype.DOUBLE)
    public final Double x;

    @ProtoField(tag = 2, type = Message.Datatype.DOUBLE)
    public final Double y;

    @ProtoField(tag = 3, type = Message.Datatype.ENUM)
    public final CoordinateType type;

    @ProtoField(tag = 4, type = Message.Datatype.DOUBLE)
    public final Double accuracy;

    @ProtoField(tag = 5, type = Message.Datatype.DOUBLE)
    public final Double direction;

    @ProtoField(tag = 6, type = Message.Datatype.DOUBLE)
    public final Double speed;

    /**
     * A FLOAT field is encoded as a fixed 4-byte value, so only float precision survives. For
     * example, 0.1 is stored as 0.1F, which is about 0.100000001.
     */
    @ProtoField(tag = 7, type = Message.Datatype.FLOAT)
    public final Float acceleratedSpeedX;

    @ProtoField(tag = 8, type = Message.Datatype.FLOAT)
    public final Float acceleratedSpeedY;

    @ProtoField(tag = 9, type = Message.Datatype.FLOAT)
    public final Float acceleratedSpeedZ;

    @ProtoField(tag = 10, type = Message.Datatype.FLOAT)
    public final Float includedAngleYaw;

    @ProtoField(tag = 11, type = Message.Datatype.FLOAT)
    public final Float includedAngleRoll;

    @ProtoField(tag = 12, type = Message.Datatype.FLOAT)
    public final Float includedAnglePitch;

    /**
     * An INT32 field holds values from -2147483648 to 2147483647. Under protobuf varint rules, any
     * negative timestamp is encoded in ten bytes.
     */
    @ProtoField(tag = 13, type = Message.Datatype.INT32)
    public final Integer timestamp;

    @ProtoField(tag = 14, type = Message.Datatype.ENUM)
    public final LocationType locType;

    /**
     * A BYTES field keeps its raw bytes, and equality and hashing use the ByteString's content,
     * not its identity.
     */
    @ProtoField(tag = 15, type = Message.Datatype.BYTES)
    public final ByteString mapExtraPointData;

    /**
     * References are stored as given. mapExtraPointData needs no copy because a ByteString cannot
     * change.
     */
    public LocationInfo(Double x, Double y, CoordinateType type, Double accuracy, Double direction, Double speed, Float acceleratedSpeedX, Float acceleratedSpeedY, Float acceleratedSpeedZ, Float includedAngleYaw, Float includedAngleRoll, Float includedAnglePitch, Integer timestamp, LocationType locType, ByteString mapExtraPointData) {
        this.x = x;
        this.y = y;
        this.type = type;
        this.accuracy = accuracy;
        this.direction = direction;
        this.speed = speed;
        this.acceleratedSpeedX = acceleratedSpeedX;
        this.acceleratedSpeedY = acceleratedSpeedY;
        this.acceleratedSpeedZ = acceleratedSpeedZ;
        this.includedAngleYaw = includedAngleYaw;
        this.includedAngleRoll = includedAngleRoll;
        this.includedAnglePitch = includedAnglePitch;
        this.timestamp = timestamp;
        this.locType = locType;
        this.mapExtraPointData = mapExtraPointData;
    }

    /**
     * The fields are read from the builder first, and then setBuilder carries the builder's
     * unknown fields into the message.
     */
    private LocationInfo(Builder builder) {
        this(builder.x, builder.y, builder.type, builder.accuracy, builder.direction, builder.speed, builder.acceleratedSpeedX, builder.acceleratedSpeedY, builder.acceleratedSpeedZ, builder.includedAngleYaw, builder.includedAngleRoll, builder.includedAnglePitch, builder.timestamp, builder.locType, builder.mapExtraPointData);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LocationInfo)) return false;
        LocationInfo o = (LocationInfo) other;
        // Double and Float equals compare bit patterns, so NaN equals NaN while 0.0 and -0.0
        // differ. A point at x = -0.0 is therefore not equal to one at x = 0.0.
        return equals(x, o.x) && equals(y, o.y) && equals(type, o.type) && equals(accuracy, o.accuracy) && equals(direction, o.direction) && equals(speed, o.speed) && equals(acceleratedSpeedX, o.acceleratedSpeedX) && equals(acceleratedSpeedY, o.acceleratedSpeedY) && equals(acceleratedSpeedZ, o.acceleratedSpeedZ) && equals(includedAngleYaw, o.includedAngleYaw) && equals(includedAngleRoll, o.includedAngleRoll) && equals(includedAnglePitch, o.includedAnglePitch) && equals(timestamp, o.timestamp) && equals(locType, o.locType) && equals(mapExtraPointData, o.mapExtraPointData);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Double.hashCode folds the 64 bits into 32. For example, x = 1.0 (bits
            // 0x3FF0000000000000) hashes to 1072693248, 0.0 hashes to 0 and -0.0 hashes to
            // -2147483648, which keeps the hash consistent with equals.
            result = (x != null ? x.hashCode() : 0);
            result = result * 37 + (y != null ? y.hashCode() : 0);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (accuracy != null ? accuracy.hashCode() : 0);
            result = result * 37 + (direction != null ? direction.hashCode() : 0);
            result = result * 37 + (speed != null ? speed.hashCode() : 0);
            // Float.hashCode is the float's raw bits, so 0F adds 0 while -0F adds -2147483648
            // before the next multiply by 37.
            result = result * 37 + (acceleratedSpeedX != null ? acceleratedSpeedX.hashCode() : 0);
            result = result * 37 + (acceleratedSpeedY != null ? acceleratedSpeedY.hashCode() : 0);
            result = result * 37 + (acceleratedSpeedZ != null ? acceleratedSpeedZ.hashCode() : 0);
            result = result * 37 + (includedAngleYaw != null ? includedAngleYaw.hashCode() : 0);
            result = result * 37 + (includedAngleRoll != null ? includedAngleRoll.hashCode() : 0);
            result = result * 37 + (includedAnglePitch != null ? includedAnglePitch.hashCode() : 0);
            result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
            result = result * 37 + (locType != null ? locType.hashCode() : 0);
            result = result * 37 + (mapExtraPointData != null ? mapExtraPointData.hashCode() : 0);
            // The cache field stays 0 for a result of 0, so such a sample recomputes all fifteen
            // terms on every call.
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable holder with public fields and chained setters. Each build() reads the current values
     * into a new LocationInfo, so one builder can produce several samples.
     */
    public static final class Builder extends Message.Builder<LocationInfo> {
        public Double x;
        public Double y;
        public CoordinateType type;
        public Double accuracy;
        public Double direction;
        public Double speed;
        public Float acceleratedSpeedX;
        public Float acceleratedSpeedY;
        public Float acceleratedSpeedZ;
        public Float includedAngleYaw;
        public Float includedAngleRoll;
        public Float includedAnglePitch;
        public Integer timestamp;
        public LocationType locType;
        public ByteString mapExtraPointData;

        public Builder() {
        }

        /**
         * Each field reference is copied from the message, and a null message leaves the builder
         * empty instead of throwing.
         */
        public Builder(LocationInfo message) {
            super(message);
            if (message == null) return;
            this.x = message.x;
            this.y = message.y;
            this.type = message.type;
            this.accuracy = message.accuracy;
            this.direction = message.direction;
            this.speed = message.speed;
            this.acceleratedSpeedX = message.acceleratedSpeedX;
            this.acceleratedSpeedY = message.acceleratedSpeedY;
            this.acceleratedSpeedZ = message.acceleratedSpeedZ;
            this.includedAngleYaw = message.includedAngleYaw;
            this.includedAngleRoll = message.includedAngleRoll;
            this.includedAnglePitch = message.includedAnglePitch;
            this.timestamp = message.timestamp;
            this.locType = message.locType;
            this.mapExtraPointData = message.mapExtraPointData;
        }

        public Builder x(Double x) {
            this.x = x;
            return this;
        }

        public Builder y(Double y) {
            this.y = y;
            return this;
        }

        public Builder type(CoordinateType type) {
            this.type = type;
            return this;
        }

        public Builder accuracy(Double accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder direction(Double direction) {
            this.direction = direction;
            return this;
        }

        public Builder speed(Double speed) {
            this.speed = speed;
            return this;
        }

        public Builder acceleratedSpeedX(Float acceleratedSpeedX) {
            this.acceleratedSpeedX = acceleratedSpeedX;
            return this;
        }

        public Builder acceleratedSpeedY(Float acceleratedSpeedY) {
            this.acceleratedSpeedY = acceleratedSpeedY;
            return this;
        }

        public Builder acceleratedSpeedZ(Float acceleratedSpeedZ) {
            this.acceleratedSpeedZ = acceleratedSpeedZ;
            return this;
        }

        public Builder includedAngleYaw(Float includedAngleYaw) {
            this.includedAngleYaw = includedAngleYaw;
            return this;
        }

        public Builder includedAngleRoll(Float includedAngleRoll) {
            this.includedAngleRoll = includedAngleRoll;
            return this;
        }

        public Builder includedAnglePitch(Float includedAnglePitch) {
            this.includedAnglePitch = includedAnglePitch;
            return this;
        }

        public Builder timestamp(Integer timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder locType(LocationType locType) {
            this.locType = locType;
            return this;
        }

        /**
         * The ByteString is kept as passed; since it cannot change, later use by the caller does
         * not affect built messages.
         */
        public Builder mapExtraPointData(ByteString mapExtraPointData) {
            this.mapExtraPointData = mapExtraPointData;
            return this;
        }

        @Override
        public LocationInfo build() {
            // No field is declared REQUIRED, so an all-null LocationInfo builds without error.
            checkRequiredFields();
            return new LocationInfo(this);
        }
    }
}
