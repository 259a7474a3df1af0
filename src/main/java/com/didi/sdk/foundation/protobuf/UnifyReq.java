// Wire (1.x) message of the app's push protocol; written by hand in the form wire-compiler gives.
package com.didi.sdk.foundation.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;
import okio.ByteString;

/**
 * Message of eight optional scalar fields, three Integer and five String; none is REQUIRED, so
 * each may be null.
 */
public final class UnifyReq extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * The constructors never apply these DEFAULT_ values; a field left unset stays null, so code
     * that needs a number or text must fall back to the constant itself.
     */
    public static final Integer DEFAULT_ID = 0;
    public static final String DEFAULT_MSG_ID = "";
    public static final String DEFAULT_MSG_TYPE = "";
    public static final Integer DEFAULT_BUSINESS_ID = 0;
    public static final Integer DEFAULT_EXPIRE_TIME = 0;
    public static final String DEFAULT_LEVEL = "";
    public static final String DEFAULT_MEDIA = "";
    public static final String DEFAULT_MSG_BODY = "";

    /**
     * INT32 fields are encoded as varints, so in protobuf a negative value takes ten bytes on the
     * wire.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer id;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String msg_id;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String msg_type;

    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer business_id;

    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public final Integer expire_time;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public final String level;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String media;

    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public final String msg_body;

    /**
     * Stores the eight values exactly as passed; null is allowed for each and marks the field as
     * absent.
     */
    public UnifyReq(Integer id, String msg_id, String msg_type, Integer business_id, Integer expire_time, String level, String media, String msg_body) {
        this.id = id;
        this.msg_id = msg_id;
        this.msg_type = msg_type;
        this.business_id = business_id;
        this.expire_time = expire_time;
        this.level = level;
        this.media = media;
        this.msg_body = msg_body;
    }

    /**
     * Builder path: the eight builder fields go through the public constructor, then setBuilder
     * hands the builder to the Message base class.
     */
    private UnifyReq(Builder builder) {
        this(builder.id, builder.msg_id, builder.msg_type, builder.business_id, builder.expire_time, builder.level, builder.media, builder.msg_body);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UnifyReq)) return false;
        UnifyReq o = (UnifyReq) other;
        // Field by field in tag order, stopping at the first mismatch; two messages with the same
        // values are equal whether built by constructor or builder.
        return equals(id, o.id) && equals(msg_id, o.msg_id) && equals(msg_type, o.msg_type) && equals(business_id, o.business_id) && equals(expire_time, o.expire_time) && equals(level, o.level) && equals(media, o.media) && equals(msg_body, o.msg_body);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, 0 meaning not yet computed; each
        // field folds in as result*37+h with null adding 0, and int overflow simply wraps.
        // Example: only expire_time 2 set gives 2, then three more multiplications for level,
        // media and msg_body, 2*37*37*37 = 101306. A true hash of 0, as with every field null, is
        // recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = (id != null ? id.hashCode() : 0);
            result = result * 37 + (msg_id != null ? msg_id.hashCode() : 0);
            result = result * 37 + (msg_type != null ? msg_type.hashCode() : 0);
            result = result * 37 + (business_id != null ? business_id.hashCode() : 0);
            result = result * 37 + (expire_time != null ? expire_time.hashCode() : 0);
            result = result * 37 + (level != null ? level.hashCode() : 0);
            result = result * 37 + (media != null ? media.hashCode() : 0);
            result = result * 37 + (msg_body != null ? msg_body.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UnifyReq> {
        public Integer id;
        public String msg_id;
        public String msg_type;
        public Integer business_id;
        public Integer expire_time;
        public String level;
        public String media;
        public String msg_body;

        public Builder() {
        }

        /**
         * A null message gives an empty builder; otherwise each of the eight fields is taken from
         * the message as it is.
         */
        public Builder(UnifyReq message) {
            super(message);
            if (message == null) return;
            this.id = message.id;
            this.msg_id = message.msg_id;
            this.msg_type = message.msg_type;
            this.business_id = message.business_id;
            this.expire_time = message.expire_time;
            this.level = message.level;
            this.media = message.media;
            this.msg_body = message.msg_body;
        }

        public Builder id(Integer id) {
            this.id = id;
            return this;
        }

        public Builder msg_id(String msg_id) {
            this.msg_id = msg_id;
            return this;
        }

        public Builder msg_type(String msg_type) {
            this.msg_type = msg_type;
            return this;
        }

        public Builder business_id(Integer business_id) {
            this.business_id = business_id;
            return this;
        }

        public Builder expire_time(Integer expire_time) {
            this.expire_time = expire_time;
            return this;
        }

        public Builder level(String level) {
            this.level = level;
            return this;
        }

        public Builder media(String media) {
            this.media = media;
            return this;
        }

        public Builder msg_body(String msg_body) {
            this.msg_body = msg_body;
            return this;
        }

        @Override
        public UnifyReq build() {
            // No field is REQUIRED, so checkRequiredFields finds nothing missing and build
            // succeeds with any fields left null.
            checkRequiredFields();
            return new UnifyReq(this);
        }
    }
}
