// Wire (1.x) message of the app's push protocol; written by hand in the form wire-compiler gives.
package com.didi.sdk.foundation.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;
import okio.ByteString;

public final class OrderRealtimeFeeReqV2 extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * The constructors never apply these DEFAULT_ constants, so a field left unset stays null;
     * code reading a field has to fall back to the matching constant itself.
     */
    public static final String DEFAULT_OID = "";
    public static final String DEFAULT_TRAVEL_ID = "";
    public static final String DEFAULT_TOTAL_FEE = "";
    public static final String DEFAULT_TRAVEL_TOTAL_FEE = "";
    public static final String DEFAULT_ORDER_REALTIME_FEE = "";
    /**
     * The default for the repeated fee_info field is the unmodifiable empty list from
     * Collections.emptyList.
     */
    public static final List<FeeInfoItem> DEFAULT_FEE_INFO = Collections.emptyList();
    public static final String DEFAULT_PLUTUS_DATA = "";
    public static final Integer DEFAULT_TIMESTAMP = 0;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String oid;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String travel_id;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String total_fee;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String travel_total_fee;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String order_realtime_fee;

    /**
     * Repeated nested message: each FeeInfoItem is written under tag 6, in list order.
     */
    @ProtoField(tag = 6, label = Message.Label.REPEATED, messageType = FeeInfoItem.class)
    public final List<FeeInfoItem> fee_info;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String plutus_data;

    @ProtoField(tag = 8, type = Message.Datatype.INT32)
    public final Integer timestamp;

    /**
     * The scalars are stored as given, nulls included; only fee_info goes through
     * Message.immutableCopyOf, while the others are assigned directly. Arguments follow tag order
     * 1 to 8.
     */
    public OrderRealtimeFeeReqV2(String oid, String travel_id, String total_fee, String travel_total_fee, String order_realtime_fee, List<FeeInfoItem> fee_info, String plutus_data, Integer timestamp) {
        this.oid = oid;
        this.travel_id = travel_id;
        this.total_fee = total_fee;
        this.travel_total_fee = travel_total_fee;
        this.order_realtime_fee = order_realtime_fee;
        this.fee_info = immutableCopyOf(fee_info);
        this.plutus_data = plutus_data;
        this.timestamp = timestamp;
    }

    /**
     * Builder.build takes this path: the public constructor fills every field, then setBuilder
     * hands the builder to the Message base class.
     */
    private OrderRealtimeFeeReqV2(Builder builder) {
        this(builder.oid, builder.travel_id, builder.total_fee, builder.travel_total_fee, builder.order_realtime_fee, builder.fee_info, builder.plutus_data, builder.timestamp);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        // The identity check returns early; instanceof also rejects null and any other message
        // type.
        if (other == this) return true;
        if (!(other instanceof OrderRealtimeFeeReqV2)) return false;
        OrderRealtimeFeeReqV2 o = (OrderRealtimeFeeReqV2) other;
        // Fields are compared one by one through Message's two-argument equals, in tag order.
        // fee_info compares as a List, so the same items in another order are unequal.
        return equals(oid, o.oid) && equals(travel_id, o.travel_id) && equals(total_fee, o.total_fee) && equals(travel_total_fee, o.travel_total_fee) && equals(order_realtime_fee, o.order_realtime_fee) && equals(fee_info, o.fee_info) && equals(plutus_data, o.plutus_data) && equals(timestamp, o.timestamp);
    }

    @Override
    public int hashCode() {
        // The result is cached in Message's hashCode field, with 0 meaning not yet computed; a
        // message whose hash really is 0 is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = (oid != null ? oid.hashCode() : 0);
            result = result * 37 + (travel_id != null ? travel_id.hashCode() : 0);
            result = result * 37 + (total_fee != null ? total_fee.hashCode() : 0);
            result = result * 37 + (travel_total_fee != null ? travel_total_fee.hashCode() : 0);
            result = result * 37 + (order_realtime_fee != null ? order_realtime_fee.hashCode() : 0);
            // A null list adds 1 where null scalars add 0, and an empty list also hashes to 1.
            // With every other field null the trace is 0 up to order_realtime_fee, then 0*37+1 =
            // 1, 1*37 = 37, and 37*37 = 1369.
            result = result * 37 + (fee_info != null ? fee_info.hashCode() : 1);
            result = result * 37 + (plutus_data != null ? plutus_data.hashCode() : 0);
            result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * A mutable builder with public fields. Set values through the chained setters or directly,
     * then call build, which can run more than once and yields a new message each time.
     */
    public static final class Builder extends Message.Builder<OrderRealtimeFeeReqV2> {
        public String oid;
        public String travel_id;
        public String total_fee;
        public String travel_total_fee;
        public String order_realtime_fee;
        public List<FeeInfoItem> fee_info;
        public String plutus_data;
        public Integer timestamp;

        public Builder() {
        }

        /**
         * Starts from an existing message, passing it to Message.Builder first; a null message
         * returns early and leaves every field null. fee_info goes through copyOf, while the other
         * fields take the message's references.
         */
        public Builder(OrderRealtimeFeeReqV2 message) {
            super(message);
            if (message == null) return;
            this.oid = message.oid;
            this.travel_id = message.travel_id;
            this.total_fee = message.total_fee;
            this.travel_total_fee = message.travel_total_fee;
            this.order_realtime_fee = message.order_realtime_fee;
            this.fee_info = copyOf(message.fee_info);
            this.plutus_data = message.plutus_data;
            this.timestamp = message.timestamp;
        }

        public Builder oid(String oid) {
            this.oid = oid;
            return this;
        }

        public Builder travel_id(String travel_id) {
            this.travel_id = travel_id;
            return this;
        }

        public Builder total_fee(String total_fee) {
            this.total_fee = total_fee;
            return this;
        }

        public Builder travel_total_fee(String travel_total_fee) {
            this.travel_total_fee = travel_total_fee;
            return this;
        }

        public Builder order_realtime_fee(String order_realtime_fee) {
            this.order_realtime_fee = order_realtime_fee;
            return this;
        }

        /**
         * Unlike the other setters, this one runs the list through checkForNulls, the
         * Message.Builder check on list elements, before storing it. Assigning the public field
         * directly skips that check.
         */
        public Builder fee_info(List<FeeInfoItem> fee_info) {
            this.fee_info = checkForNulls(fee_info);
            return this;
        }

        public Builder plutus_data(String plutus_data) {
            this.plutus_data = plutus_data;
            return this;
        }

        public Builder timestamp(Integer timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        @Override
        public OrderRealtimeFeeReqV2 build() {
            // No @ProtoField here carries a REQUIRED label, so checkRequiredFields has no field to
            // enforce before the message is made.
            checkRequiredFields();
            return new OrderRealtimeFeeReqV2(this);
        }
    }
}
