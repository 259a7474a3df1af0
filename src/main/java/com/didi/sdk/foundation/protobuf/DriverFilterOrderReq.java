// Wire (1.x) message of the app's push protocol; written by hand in the form wire-compiler gives.
package com.didi.sdk.foundation.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;
import okio.ByteString;

/**
 * Request holding three string fields and an optional nested LastFilter, built through Builder;
 * every field may be null, and the constructors do not apply the DEFAULT_ constants.
 */
public final class DriverFilterOrderReq extends Message {
    private static final long serialVersionUID = 0L;
    public static final String DEFAULT_PHONE = "";
    public static final String DEFAULT_TOKEN = "";
    public static final String DEFAULT_PUSH_TOKEN = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String phone;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String token;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String push_token;

    /**
     * With no type given, the annotation's default datatype is a nested message, and its class
     * comes from the field's declared type, LastFilter.
     */
    @ProtoField(tag = 4)
    public final DriverFilterOrderReq.LastFilter lastFilter;

    /**
     * This public path sets the fields directly and makes no setBuilder call, unlike the private
     * builder constructor below.
     */
    public DriverFilterOrderReq(String phone, String token, String push_token, DriverFilterOrderReq.LastFilter lastFilter) {
        this.phone = phone;
        this.token = token;
        this.push_token = push_token;
        this.lastFilter = lastFilter;
    }

    private DriverFilterOrderReq(Builder builder) {
        this(builder.phone, builder.token, builder.push_token, builder.lastFilter);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DriverFilterOrderReq)) return false;
        DriverFilterOrderReq o = (DriverFilterOrderReq) other;
        // lastFilter is compared with LastFilter.equals, so two requests match only when every
        // nested field matches too; a null filter equals only another null filter.
        return equals(phone, o.phone) && equals(token, o.token) && equals(push_token, o.push_token) && equals(lastFilter, o.lastFilter);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: phone "" (whose hash is 0) with the other three null gives 0, which is
            // computed again on every call; with a non-null lastFilter of hash h, the chain
            // ((0*37+0)*37+0)*37+h comes to just h.
            result = (phone != null ? phone.hashCode() : 0);
            result = result * 37 + (token != null ? token.hashCode() : 0);
            result = result * 37 + (push_token != null ? push_token.hashCode() : 0);
            result = result * 37 + (lastFilter != null ? lastFilter.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DriverFilterOrderReq> {
        public String phone;
        public String token;
        public String push_token;
        public DriverFilterOrderReq.LastFilter lastFilter;

        public Builder() {
        }

        public Builder(DriverFilterOrderReq message) {
            super(message);
            // For a null source all four fields stay null.
            if (message == null) return;
            this.phone = message.phone;
            this.token = message.token;
            this.push_token = message.push_token;
            // Only the reference is copied, so the builder and the source share one LastFilter,
            // whose fields are final and cannot be reassigned.
            this.lastFilter = message.lastFilter;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder push_token(String push_token) {
            this.push_token = push_token;
            return this;
        }

        public Builder lastFilter(DriverFilterOrderReq.LastFilter lastFilter) {
            this.lastFilter = lastFilter;
            return this;
        }

        @Override
        public DriverFilterOrderReq build() {
            // No field carries a REQUIRED label, so build accepts a request whose fields are all
            // null.
            checkRequiredFields();
            return new DriverFilterOrderReq(this);
        }
    }

    /**
     * Nested message carried under tag 4 of the outer request, with six optional fields and its
     * own LastFilter.Builder, which is separate from the outer Builder.
     */
    public static final class LastFilter extends Message {
        private static final long serialVersionUID = 0L;
        public static final String DEFAULT_ORDER_ID = "";
        public static final Integer DEFAULT_FILTER_TYPE = 0;
        public static final Integer DEFAULT_BROADCAST_TYPE = 0;
        public static final Integer DEFAULT_HISTORY_NUM = 0;
        public static final String DEFAULT_CURRENT_PAGE = "";
        /**
         * ByteString.EMPTY is the zero-length default for send_info; like the other defaults it is
         * not applied here, so an unset send_info stays null.
         */
        public static final ByteString DEFAULT_SEND_INFO = ByteString.EMPTY;

        @ProtoField(tag = 1, type = Message.Datatype.STRING)
        public final String order_id;

        @ProtoField(tag = 2, type = Message.Datatype.INT32)
        public final Integer filter_type;

        @ProtoField(tag = 3, type = Message.Datatype.INT32)
        public final Integer broadcast_type;

        @ProtoField(tag = 4, type = Message.Datatype.INT32)
        public final Integer history_num;

        @ProtoField(tag = 5, type = Message.Datatype.STRING)
        public final String current_page;

        /**
         * BYTES maps to okio's ByteString, an immutable byte sequence, so the content cannot be
         * changed once the filter is built.
         */
        @ProtoField(tag = 6, type = Message.Datatype.BYTES)
        public final ByteString send_info;

        public LastFilter(String order_id, Integer filter_type, Integer broadcast_type, Integer history_num, String current_page, ByteString send_info) {
            this.order_id = order_id;
            this.filter_type = filter_type;
            this.broadcast_type = broadcast_type;
            this.history_num = history_num;
            this.current_page = current_page;
            this.send_info = send_info;
        }

        private LastFilter(Builder builder) {
            this(builder.order_id, builder.filter_type, builder.broadcast_type, builder.history_num, builder.current_page, builder.send_info);
            setBuilder(builder);
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) return true;
            if (!(other instanceof LastFilter)) return false;
            LastFilter o = (LastFilter) other;
            // send_info is compared by content through ByteString.equals, not by reference.
            return equals(order_id, o.order_id) && equals(filter_type, o.filter_type) && equals(broadcast_type, o.broadcast_type) && equals(history_num, o.history_num) && equals(current_page, o.current_page) && equals(send_info, o.send_info);
        }

        @Override
        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                // Example: filter_type 2 with every other field null gives 0*37+2 = 2, then 74,
                // 2738, 101306 and 3748322 after the four remaining multiplications by 37.
                result = (order_id != null ? order_id.hashCode() : 0);
                result = result * 37 + (filter_type != null ? filter_type.hashCode() : 0);
                result = result * 37 + (broadcast_type != null ? broadcast_type.hashCode() : 0);
                result = result * 37 + (history_num != null ? history_num.hashCode() : 0);
                result = result * 37 + (current_page != null ? current_page.hashCode() : 0);
                result = result * 37 + (send_info != null ? send_info.hashCode() : 0);
                hashCode = result;
            }
            return result;
        }

        /**
         * Callers reach it as new DriverFilterOrderReq.LastFilter.Builder(), since the name
         * Builder alone means the outer request's builder.
         */
        public static final class Builder extends Message.Builder<LastFilter> {
            public String order_id;
            public Integer filter_type;
            public Integer broadcast_type;
            public Integer history_num;
            public String current_page;
            public ByteString send_info;

            public Builder() {
            }

            /**
             * Copies every field of an existing filter, so a caller can change one field and build
             * a new instance; a null source leaves all six fields null.
             */
            public Builder(LastFilter message) {
                super(message);
                if (message == null) return;
                this.order_id = message.order_id;
                this.filter_type = message.filter_type;
                this.broadcast_type = message.broadcast_type;
                this.history_num = message.history_num;
                this.current_page = message.current_page;
                this.send_info = message.send_info;
            }

            public Builder order_id(String order_id) {
                this.order_id = order_id;
                return this;
            }

            public Builder filter_type(Integer filter_type) {
                this.filter_type = filter_type;
                return this;
            }

            public Builder broadcast_type(Integer broadcast_type) {
                this.broadcast_type = broadcast_type;
                return this;
            }

            public Builder history_num(Integer history_num) {
                this.history_num = history_num;
                return this;
            }

            public Builder current_page(String current_page) {
                this.current_page = current_page;
                return this;
            }

            public Builder send_info(ByteString send_info) {
                this.send_info = send_info;
                return this;
            }

            @Override
            public LastFilter build() {
                // As with the outer message, nothing is marked REQUIRED, so this check passes with
                // any mix of null fields.
                checkRequiredFields();
                return new LastFilter(this);
            }
        }
    }
}
