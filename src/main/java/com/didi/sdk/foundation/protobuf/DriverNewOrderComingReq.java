// Wire (1.x) message of the app's push protocol; written by hand in the form wire-compiler gives.
package com.didi.sdk.foundation.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;
import okio.ByteString;

/**
 * Immutable message whose seven optional fields are filled either through the public constructor
 * or through Builder. Any field left unset stays null, so readers must treat null as absent. Two
 * instances are equal when every field matches, and the hash is cached after its first use.
 */
public final class DriverNewOrderComingReq extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * None of the DEFAULT_ constants is applied by the constructors or Builder in this class, so
     * an unset field reads as null, not as 0 or an empty string.
     */
    public static final String DEFAULT_OID = "";
    public static final String DEFAULT_TOKEN = "";
    public static final Integer DEFAULT_TYPE = 0;
    public static final Integer DEFAULT_FORCEPLAY = 0;
    public static final Integer DEFAULT_IS_ZHIPAI_ORDER = 0;
    public static final Integer DEFAULT_HISTORY_NUM = 0;
    public static final Integer DEFAULT_SRC_TYPE = 0;

    /**
     * Each field is identified on the wire by its tag number, not by its name or position, so a
     * tag must not be changed or reused once messages carrying it exist.
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String oid;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String token;

    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer type;

    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer forcePlay;

    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public final Integer is_zhipai_order;

    @ProtoField(tag = 6, type = Message.Datatype.INT32)
    public final Integer history_num;

    @ProtoField(tag = 7, type = Message.Datatype.INT32)
    public final Integer src_type;

    public DriverNewOrderComingReq(String oid, String token, Integer type, Integer forcePlay, Integer is_zhipai_order, Integer history_num, Integer src_type) {
        this.oid = oid;
        this.token = token;
        this.type = type;
        this.forcePlay = forcePlay;
        this.is_zhipai_order = is_zhipai_order;
        this.history_num = history_num;
        this.src_type = src_type;
    }

    /**
     * Each builder field is read into the final fields through the public constructor, so later
     * changes to the builder do not reach this message. setBuilder then lets Message take the
     * unknown fields the builder holds.
     */
    private DriverNewOrderComingReq(Builder builder) {
        this(builder.oid, builder.token, builder.type, builder.forcePlay, builder.is_zhipai_order, builder.history_num, builder.src_type);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        // The identity check lets a comparison with itself skip the field walk.
        if (other == this) return true;
        if (!(other instanceof DriverNewOrderComingReq)) return false;
        DriverNewOrderComingReq o = (DriverNewOrderComingReq) other;
        // Fields are compared one by one through Message's two-argument equals, so null on both
        // sides counts as a match. Nothing beyond these seven fields takes part.
        return equals(oid, o.oid) && equals(token, o.token) && equals(type, o.type) && equals(forcePlay, o.forcePlay) && equals(is_zhipai_order, o.is_zhipai_order) && equals(history_num, o.history_num) && equals(src_type, o.src_type);
    }

    @Override
    public int hashCode() {
        // hashCode is the cache field inherited from Message, and 0 means not yet computed. A
        // message whose fields all hash to 0 (for example, all null) recomputes on every call but
        // still returns 0.
        int result = hashCode;
        if (result == 0) {
            // Each step multiplies by 37 and adds the next field's hash, with null adding 0, and
            // any overflow wraps silently. Worked example: with only type = 1 set, the result runs
            // 0, 0, 1, 37, 1369, 50653 and ends at 1874161 after src_type.
            result = (oid != null ? oid.hashCode() : 0);
            result = result * 37 + (token != null ? token.hashCode() : 0);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (forcePlay != null ? forcePlay.hashCode() : 0);
            result = result * 37 + (is_zhipai_order != null ? is_zhipai_order.hashCode() : 0);
            result = result * 37 + (history_num != null ? history_num.hashCode() : 0);
            result = result * 37 + (src_type != null ? src_type.hashCode() : 0);
            // The cache write is not synchronized, but because the fields are final, a race only
            // recomputes the same value.
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable holder with public fields and chained setters. It can be reused, because each
     * build() reads the current fields into a new message.
     */
    public static final class Builder extends Message.Builder<DriverNewOrderComingReq> {
        public String oid;
        public String token;
        public Integer type;
        public Integer forcePlay;
        public Integer is_zhipai_order;
        public Integer history_num;
        public Integer src_type;

        public Builder() {
        }

        /**
         * super(message) lets Message.Builder take the message's unknown fields. A null message
         * leaves every field null, the same as the no-argument constructor.
         */
        public Builder(DriverNewOrderComingReq message) {
            super(message);
            if (message == null) return;
            this.oid = message.oid;
            this.token = message.token;
            this.type = message.type;
            this.forcePlay = message.forcePlay;
            this.is_zhipai_order = message.is_zhipai_order;
            this.history_num = message.history_num;
            this.src_type = message.src_type;
        }

        public Builder oid(String oid) {
            this.oid = oid;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder forcePlay(Integer forcePlay) {
            this.forcePlay = forcePlay;
            return this;
        }

        public Builder is_zhipai_order(Integer is_zhipai_order) {
            this.is_zhipai_order = is_zhipai_order;
            return this;
        }

        public Builder history_num(Integer history_num) {
            this.history_num = history_num;
            return this;
        }

        public Builder src_type(Integer src_type) {
            this.src_type = src_type;
            return this;
        }

        @Override
        public DriverNewOrderComingReq build() {
            // No field here carries a REQUIRED label, so this check has nothing to reject and
            // build() succeeds even with every field null.
            checkRequiredFields();
            return new DriverNewOrderComingReq(this);
        }
    }
}
