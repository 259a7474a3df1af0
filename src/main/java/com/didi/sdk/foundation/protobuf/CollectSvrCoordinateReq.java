// Wire (1.x) message of the app's push protocol; written by hand in the form wire-compiler gives.
package com.didi.sdk.foundation.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;
import okio.ByteString;

public final class CollectSvrCoordinateReq extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * These are the defaults a reader substitutes for fields that were not sent. The message
     * fields themselves stay null when absent, and Wire.get(field, DEFAULT_...) returns the
     * default in that case.
     */
    public static final String DEFAULT_PHONE = "";
    public static final Double DEFAULT_LNG = 0D;
    public static final Double DEFAULT_LAT = 0D;
    public static final Integer DEFAULT_TYPE = 0;
    public static final Float DEFAULT_ALTITUDE = 0F;
    /**
     * Unlike the numeric defaults, the enum default is a named GPSSource constant, which an absent
     * gps_source reads as once its default is applied.
     */
    public static final GPSSource DEFAULT_GPS_SOURCE = GPSSource.GPSSourceFromGPSModel;
    public static final Double DEFAULT_ACCURACY = 0D;
    public static final Double DEFAULT_DIRECTION = 0D;
    public static final Double DEFAULT_SPEED = 0D;
    public static final Float DEFAULT_ACCELERATEDSPEEDX = 0F;
    public static final Float DEFAULT_ACCELERATEDSPEEDY = 0F;
    public static final Float DEFAULT_ACCELERATEDSPEEDZ = 0F;
    public static final Float DEFAULT_INCLUDEDANGLEYAW = 0F;
    public static final Float DEFAULT_INCLUDEDANGLEPITCH = 0F;
    public static final Float DEFAULT_INCLUDEDANGLEROLL = 0F;
    public static final Float DEFAULT_AIR_PRESSURE = 0F;
    /**
     * Both 64-bit time defaults are 0L. Once a default is applied, a zero can no longer be told
     * apart from an absent field.
     */
    public static final Long DEFAULT_LOCAL_TIME64_MOBILE = 0L;
    public static final Long DEFAULT_LOCAL_TIME64_GPS = 0L;
    /**
     * Both Boolean defaults are false, the protobuf default for bool.
     */
    public static final Boolean DEFAULT_PULL_PEER = false;
    public static final Integer DEFAULT_STATE = 0;
    public static final Integer DEFAULT_BIZSTATUS = 0;
    public static final String DEFAULT_PLUTUS_DATA = "";
    public static final Boolean DEFAULT_IS_BILLING = false;
    /**
     * ByteString.EMPTY is okio's shared zero-length value, so this default allocates nothing.
     */
    public static final ByteString DEFAULT_MAP_EXTRA_MESSAGE_DATA = ByteString.EMPTY;
    public static final Integer DEFAULT_ORDER_STATUS = 0;
    public static final String DEFAULT_LOCATION_VDR = "";
    public static final Integer DEFAULT_LISTEN_STATUS = 0;
    public static final String DEFAULT_STATE_EXT = "";
    public static final Integer DEFAULT_CARPOOL = 0;
    public static final Integer DEFAULT_RT_STATUS = 0;
    public static final Integer DEFAULT_ORDER_BIZTYPE = 0;
    public static final String DEFAULT_CAR_LEVELS = "";

    /**
     * Tags run from 1 to 32 in declaration order. The tag, not the name, identifies a field on the
     * wire, so renumbering a field breaks peers that read the old tag.
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String phone;

    /**
     * DOUBLE fields are written as fixed 8-byte values, so lng, lat, accuracy, direction and speed
     * each cost 8 bytes plus a one-byte tag when set.
     */
    @ProtoField(tag = 2, type = Message.Datatype.DOUBLE)
    public final Double lng;

    @ProtoField(tag = 3, type = Message.Datatype.DOUBLE)
    public final Double lat;

    /**
     * INT32 is sent as a varint. A value from 0 to 127 takes one byte, while a negative value is
     * sign-extended and takes ten.
     */
    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer type;

    /**
     * FLOAT fields are fixed 4-byte values. altitude, the three acceleratedSpeed fields, the three
     * includedAngle fields and air_pressure use this encoding.
     */
    @ProtoField(tag = 5, type = Message.Datatype.FLOAT)
    public final Float altitude;

    /**
     * ENUM is sent as a varint of the GPSSource constant's value, not its name.
     */
    @ProtoField(tag = 6, type = Message.Datatype.ENUM)
    public final GPSSource gps_source;

    @ProtoField(tag = 7, type = Message.Datatype.DOUBLE)
    public final Double accuracy;

    @ProtoField(tag = 8, type = Message.Datatype.DOUBLE)
    public final Double direction;

    @ProtoField(tag = 9, type = Message.Datatype.DOUBLE)
    public final Double speed;

    @ProtoField(tag = 10, type = Message.Datatype.FLOAT)
    public final Float acceleratedSpeedX;

    @ProtoField(tag = 11, type = Message.Datatype.FLOAT)
    public final Float acceleratedSpeedY;

    @ProtoField(tag = 12, type = Message.Datatype.FLOAT)
    public final Float acceleratedSpeedZ;

    @ProtoField(tag = 13, type = Message.Datatype.FLOAT)
    public final Float includedAngleYaw;

    @ProtoField(tag = 14, type = Message.Datatype.FLOAT)
    public final Float includedAnglePitch;

    @ProtoField(tag = 15, type = Message.Datatype.FLOAT)
    public final Float includedAngleRoll;

    /**
     * air_pressure is the last FLOAT field. The two fields after it are 64-bit integers.
     */
    @ProtoField(tag = 16, type = Message.Datatype.FLOAT)
    public final Float air_pressure;

    /**
     * INT64 is a varint that grows by one byte per 7 bits of value, up to ten bytes. For example,
     * 100 takes one byte and 300 takes two.
     */
    @ProtoField(tag = 17, type = Message.Datatype.INT64)
    public final Long local_time64_mobile;

    @ProtoField(tag = 18, type = Message.Datatype.INT64)
    public final Long local_time64_gps;

    /**
     * Boxed Boolean gives three states: null (not sent), false and true. Each set value is a
     * one-byte varint.
     */
    @ProtoField(tag = 19, type = Message.Datatype.BOOL)
    public final Boolean pull_peer;

    /**
     * state, bizstatus and the other INT32 status fields tell null (not sent) apart from 0 only
     * until the default is applied.
     */
    @ProtoField(tag = 20, type = Message.Datatype.INT32)
    public final Integer state;

    @ProtoField(tag = 21, type = Message.Datatype.INT32)
    public final Integer bizstatus;

    /**
     * STRING fields are length-prefixed UTF-8. A null string is left off the wire, while a set but
     * empty string is still written with length 0.
     */
    @ProtoField(tag = 22, type = Message.Datatype.STRING)
    public final String plutus_data;

    /**
     * Like pull_peer, this can be null, false or true.
     */
    @ProtoField(tag = 23, type = Message.Datatype.BOOL)
    public final Boolean is_billing;

    /**
     * BYTES is a length-prefixed run of raw bytes, held as an okio ByteString that this class does
     * not interpret.
     */
    @ProtoField(tag = 24, type = Message.Datatype.BYTES)
    public final ByteString map_extra_message_data;

    /**
     * order_status, listen_status, carpool, rt_status and order_biztype are all INT32 varints.
     * Tags 25, 27 and 29 to 31 keep their order on the wire.
     */
    @ProtoField(tag = 25, type = Message.Datatype.INT32)
    public final Integer order_status;

    @ProtoField(tag = 26, type = Message.Datatype.STRING)
    public final String location_vdr;

    @ProtoField(tag = 27, type = Message.Datatype.INT32)
    public final Integer listen_status;

    @ProtoField(tag = 28, type = Message.Datatype.STRING)
    public final String state_ext;

    @ProtoField(tag = 29, type = Message.Datatype.INT32)
    public final Integer carpool;

    @ProtoField(tag = 30, type = Message.Datatype.INT32)
    public final Integer rt_status;

    @ProtoField(tag = 31, type = Message.Datatype.INT32)
    public final Integer order_biztype;

    /**
     * car_levels at tag 32 is the last field. A new field needs a new, unused tag above it.
     */
    @ProtoField(tag = 32, type = Message.Datatype.STRING)
    public final String car_levels;

    /**
     * Takes every field in tag order, and any of them may be null, meaning not set. Values are
     * stored as given, with no copying and no range checks.
     */
    public CollectSvrCoordinateReq(String phone, Double lng, Double lat, Integer type, Float altitude, GPSSource gps_source, Double accuracy, Double direction, Double speed, Float acceleratedSpeedX, Float acceleratedSpeedY, Float acceleratedSpeedZ, Float includedAngleYaw, Float includedAnglePitch, Float includedAngleRoll, Float air_pressure, Long local_time64_mobile, Long local_time64_gps, Boolean pull_peer, Integer state, Integer bizstatus, String plutus_data, Boolean is_billing, ByteString map_extra_message_data, Integer order_status, String location_vdr, Integer listen_status, String state_ext, Integer carpool, Integer rt_status, Integer order_biztype, String car_levels) {
        this.phone = phone;
        this.lng = lng;
        this.lat = lat;
        this.type = type;
        this.altitude = altitude;
        this.gps_source = gps_source;
        this.accuracy = accuracy;
        this.direction = direction;
        this.speed = speed;
        this.acceleratedSpeedX = acceleratedSpeedX;
        this.acceleratedSpeedY = acceleratedSpeedY;
        this.acceleratedSpeedZ = acceleratedSpeedZ;
        this.includedAngleYaw = includedAngleYaw;
        this.includedAnglePitch = includedAnglePitch;
        this.includedAngleRoll = includedAngleRoll;
        this.air_pressure = air_pressure;
        this.local_time64_mobile = local_time64_mobile;
        this.local_time64_gps = local_time64_gps;
        this.pull_peer = pull_peer;
        this.state = state;
        this.bizstatus = bizstatus;
        this.plutus_data = plutus_data;
        this.is_billing = is_billing;
        this.map_extra_message_data = map_extra_message_data;
        this.order_status = order_status;
        this.location_vdr = location_vdr;
        this.listen_status = listen_status;
        this.state_ext = state_ext;
        this.carpool = carpool;
        this.rt_status = rt_status;
        this.order_biztype = order_biztype;
        this.car_levels = car_levels;
    }

    private CollectSvrCoordinateReq(Builder builder) {
        // Passes the builder's fields in the same order as the public constructor's parameters.
        // Swapping two of the same type, such as lng and lat, would still compile and silently mix
        // them.
        this(builder.phone, builder.lng, builder.lat, builder.type, builder.altitude, builder.gps_source, builder.accuracy, builder.direction, builder.speed, builder.acceleratedSpeedX, builder.acceleratedSpeedY, builder.acceleratedSpeedZ, builder.includedAngleYaw, builder.includedAnglePitch, builder.includedAngleRoll, builder.air_pressure, builder.local_time64_mobile, builder.local_time64_gps, builder.pull_peer, builder.state, builder.bizstatus, builder.plutus_data, builder.is_billing, builder.map_extra_message_data, builder.order_status, builder.location_vdr, builder.listen_status, builder.state_ext, builder.carpool, builder.rt_status, builder.order_biztype, builder.car_levels);
        // setBuilder keeps the unknown fields the builder collected while parsing, so they are
        // written back when this message is serialized.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CollectSvrCoordinateReq)) return false;
        CollectSvrCoordinateReq o = (CollectSvrCoordinateReq) other;
        // Compares all 32 known fields with Message's null-safe helper, so two nulls are equal and
        // unknown fields are not compared. Double and Float use their boxed equals, under which
        // 0.0 and -0.0 differ and NaN equals NaN.
        return equals(phone, o.phone) && equals(lng, o.lng) && equals(lat, o.lat) && equals(type, o.type) && equals(altitude, o.altitude) && equals(gps_source, o.gps_source) && equals(accuracy, o.accuracy) && equals(direction, o.direction) && equals(speed, o.speed) && equals(acceleratedSpeedX, o.acceleratedSpeedX) && equals(acceleratedSpeedY, o.acceleratedSpeedY) && equals(acceleratedSpeedZ, o.acceleratedSpeedZ) && equals(includedAngleYaw, o.includedAngleYaw) && equals(includedAnglePitch, o.includedAnglePitch) && equals(includedAngleRoll, o.includedAngleRoll) && equals(air_pressure, o.air_pressure) && equals(local_time64_mobile, o.local_time64_mobile) && equals(local_time64_gps, o.local_time64_gps) && equals(pull_peer, o.pull_peer) && equals(state, o.state) && equals(bizstatus, o.bizstatus) && equals(plutus_data, o.plutus_data) && equals(is_billing, o.is_billing) && equals(map_extra_message_data, o.map_extra_message_data) && equals(order_status, o.order_status) && equals(location_vdr, o.location_vdr) && equals(listen_status, o.listen_status) && equals(state_ext, o.state_ext) && equals(carpool, o.carpool) && equals(rt_status, o.rt_status) && equals(order_biztype, o.order_biztype) && equals(car_levels, o.car_levels);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed.
        int result = hashCode;
        if (result == 0) {
            // Each step multiplies by 37 and adds the next field's hash, with a null adding 0, and
            // int overflow wraps around. Example: phone, lng and lat null with type 2 gives 0, 0,
            // 0, then 0*37+2 = 2. A message with every field null hashes to 0, so it is recomputed
            // on every call.
            result = (phone != null ? phone.hashCode() : 0);
            result = result * 37 + (lng != null ? lng.hashCode() : 0);
            result = result * 37 + (lat != null ? lat.hashCode() : 0);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (altitude != null ? altitude.hashCode() : 0);
            result = result * 37 + (gps_source != null ? gps_source.hashCode() : 0);
            result = result * 37 + (accuracy != null ? accuracy.hashCode() : 0);
            result = result * 37 + (direction != null ? direction.hashCode() : 0);
            result = result * 37 + (speed != null ? speed.hashCode() : 0);
            result = result * 37 + (acceleratedSpeedX != null ? acceleratedSpeedX.hashCode() : 0);
            result = result * 37 + (acceleratedSpeedY != null ? acceleratedSpeedY.hashCode() : 0);
            result = result * 37 + (acceleratedSpeedZ != null ? acceleratedSpeedZ.hashCode() : 0);
            result = result * 37 + (includedAngleYaw != null ? includedAngleYaw.hashCode() : 0);
            result = result * 37 + (includedAnglePitch != null ? includedAnglePitch.hashCode() : 0);
            result = result * 37 + (includedAngleRoll != null ? includedAngleRoll.hashCode() : 0);
            result = result * 37 + (air_pressure != null ? air_pressure.hashCode() : 0);
            result = result * 37 + (local_time64_mobile != null ? local_time64_mobile.hashCode() : 0);
            result = result * 37 + (local_time64_gps != null ? local_time64_gps.hashCode() : 0);
            result = result * 37 + (pull_peer != null ? pull_peer.hashCode() : 0);
            result = result * 37 + (state != null ? state.hashCode() : 0);
            result = result * 37 + (bizstatus != null ? bizstatus.hashCode() : 0);
            result = result * 37 + (plutus_data != null ? plutus_data.hashCode() : 0);
            result = result * 37 + (is_billing != null ? is_billing.hashCode() : 0);
            result = result * 37 + (map_extra_message_data != null ? map_extra_message_data.hashCode() : 0);
            result = result * 37 + (order_status != null ? order_status.hashCode() : 0);
            result = result * 37 + (location_vdr != null ? location_vdr.hashCode() : 0);
            result = result * 37 + (listen_status != null ? listen_status.hashCode() : 0);
            result = result * 37 + (state_ext != null ? state_ext.hashCode() : 0);
            result = result * 37 + (carpool != null ? carpool.hashCode() : 0);
            result = result * 37 + (rt_status != null ? rt_status.hashCode() : 0);
            result = result * 37 + (order_biztype != null ? order_biztype.hashCode() : 0);
            result = result * 37 + (car_levels != null ? car_levels.hashCode() : 0);
            // Racing threads compute the same value, so whichever write lands last leaves the same
            // cached hash.
            hashCode = result;
        }
        return result;
    }

    /**
     * A mutable builder with no synchronization. Its public fields can be set directly or through
     * the chained setters, and build() copies them into a new message with final fields.
     */
    public static final class Builder extends Message.Builder<CollectSvrCoordinateReq> {
        /**
         * Every builder field starts null, so anything never set is left off the wire.
         */
        public String phone;
        public Double lng;
        public Double lat;
        public Integer type;
        public Float altitude;
        public GPSSource gps_source;
        public Double accuracy;
        public Double direction;
        public Double speed;
        public Float acceleratedSpeedX;
        public Float acceleratedSpeedY;
        public Float acceleratedSpeedZ;
        public Float includedAngleYaw;
        public Float includedAnglePitch;
        public Float includedAngleRoll;
        public Float air_pressure;
        public Long local_time64_mobile;
        public Long local_time64_gps;
        public Boolean pull_peer;
        public Integer state;
        public Integer bizstatus;
        public String plutus_data;
        public Boolean is_billing;
        public ByteString map_extra_message_data;
        public Integer order_status;
        public String location_vdr;
        public Integer listen_status;
        public String state_ext;
        public Integer carpool;
        public Integer rt_status;
        public Integer order_biztype;
        public String car_levels;

        public Builder() {
        }

        /**
         * super copies the message's unknown fields, then each known field below is copied by
         * reference.
         */
        public Builder(CollectSvrCoordinateReq message) {
            super(message);
            // A null message leaves an empty builder.
            if (message == null) return;
            this.phone = message.phone;
            this.lng = message.lng;
            this.lat = message.lat;
            this.type = message.type;
            this.altitude = message.altitude;
            this.gps_source = message.gps_source;
            this.accuracy = message.accuracy;
            this.direction = message.direction;
            this.speed = message.speed;
            this.acceleratedSpeedX = message.acceleratedSpeedX;
            this.acceleratedSpeedY = message.acceleratedSpeedY;
            this.acceleratedSpeedZ = message.acceleratedSpeedZ;
            this.includedAngleYaw = message.includedAngleYaw;
            this.includedAnglePitch = message.includedAnglePitch;
            this.includedAngleRoll = message.includedAngleRoll;
            this.air_pressure = message.air_pressure;
            this.local_time64_mobile = message.local_time64_mobile;
            this.local_time64_gps = message.local_time64_gps;
            this.pull_peer = message.pull_peer;
            this.state = message.state;
            this.bizstatus = message.bizstatus;
            this.plutus_data = message.plutus_data;
            this.is_billing = message.is_billing;
            this.map_extra_message_data = message.map_extra_message_data;
            this.order_status = message.order_status;
            this.location_vdr = message.location_vdr;
            this.listen_status = message.listen_status;
            this.state_ext = message.state_ext;
            this.carpool = message.carpool;
            this.rt_status = message.rt_status;
            this.order_biztype = message.order_biztype;
            // This is a shallow copy, but the boxed numbers, strings and ByteString are immutable,
            // so the builder and the source message cannot change each other.
            this.car_levels = message.car_levels;
        }

        /**
         * Each setter stores its value as given, null included, and returns this for chaining.
         * Nothing checks ranges, signs or string contents.
         */
        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        /**
         * lng and lat have separate setters of the same type, so a swapped call compiles and is
         * not caught.
         */
        public Builder lng(Double lng) {
            this.lng = lng;
            return this;
        }

        public Builder lat(Double lat) {
            this.lat = lat;
            return this;
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder altitude(Float altitude) {
            this.altitude = altitude;
            return this;
        }

        /**
         * Passing null clears gps_source. The default enum constant is not filled in here.
         */
        public Builder gps_source(GPSSource gps_source) {
            this.gps_source = gps_source;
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

        public Builder includedAnglePitch(Float includedAnglePitch) {
            this.includedAnglePitch = includedAnglePitch;
            return this;
        }

        public Builder includedAngleRoll(Float includedAngleRoll) {
            this.includedAngleRoll = includedAngleRoll;
            return this;
        }

        public Builder air_pressure(Float air_pressure) {
            this.air_pressure = air_pressure;
            return this;
        }

        /**
         * Either 64-bit time may be set without the other. An unset one stays null and is not
         * written.
         */
        public Builder local_time64_mobile(Long local_time64_mobile) {
            this.local_time64_mobile = local_time64_mobile;
            return this;
        }

        public Builder local_time64_gps(Long local_time64_gps) {
            this.local_time64_gps = local_time64_gps;
            return this;
        }

        /**
         * null, false and true stay distinct here. null leaves the field off the wire, while false
         * is written.
         */
        public Builder pull_peer(Boolean pull_peer) {
            this.pull_peer = pull_peer;
            return this;
        }

        public Builder state(Integer state) {
            this.state = state;
            return this;
        }

        public Builder bizstatus(Integer bizstatus) {
            this.bizstatus = bizstatus;
            return this;
        }

        public Builder plutus_data(String plutus_data) {
            this.plutus_data = plutus_data;
            return this;
        }

        public Builder is_billing(Boolean is_billing) {
            this.is_billing = is_billing;
            return this;
        }

        /**
         * The ByteString reference is kept without copying. It is immutable, so the builder and
         * every message built from it can share it.
         */
        public Builder map_extra_message_data(ByteString map_extra_message_data) {
            this.map_extra_message_data = map_extra_message_data;
            return this;
        }

        public Builder order_status(Integer order_status) {
            this.order_status = order_status;
            return this;
        }

        public Builder location_vdr(String location_vdr) {
            this.location_vdr = location_vdr;
            return this;
        }

        public Builder listen_status(Integer listen_status) {
            this.listen_status = listen_status;
            return this;
        }

        public Builder state_ext(String state_ext) {
            this.state_ext = state_ext;
            return this;
        }

        public Builder carpool(Integer carpool) {
            this.carpool = carpool;
            return this;
        }

        public Builder rt_status(Integer rt_status) {
            this.rt_status = rt_status;
            return this;
        }

        public Builder order_biztype(Integer order_biztype) {
            this.order_biztype = order_biztype;
            return this;
        }

        public Builder car_levels(String car_levels) {
            this.car_levels = car_levels;
            return this;
        }

        @Override
        public CollectSvrCoordinateReq build() {
            // No field is marked required, so this check passes for any builder contents, an empty
            // builder included.
            checkRequiredFields();
            // Each build() makes a new message. The builder can be changed and built again without
            // affecting messages built earlier.
            return new CollectSvrCoordinateReq(this);
        }
    }
}
