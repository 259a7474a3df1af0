// Wire (1.x) message of the app's push protocol; written by hand in the form wire-compiler gives.
package com.didi.sdk.foundation.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;
import okio.ByteString;

/**
 * Ten-field push message record in which every field may be null; the constructors do not put the
 * DEFAULT_ constants in place of nulls.
 */
public final class DriverMsgPayReq extends Message {
    private static final long serialVersionUID = 0L;
    public static final String DEFAULT_MSG_ID = "";
    public static final String DEFAULT_OID = "";
    public static final String DEFAULT_TITLE = "";
    public static final String DEFAULT_TEXT = "";
    public static final Integer DEFAULT_POSTYPE = 0;
    public static final Long DEFAULT_PUSHTIME = 0L;
    public static final Integer DEFAULT_EXPIRETIME = 0;
    public static final Integer DEFAULT_PORTALTYPE = 0;
    public static final String DEFAULT_PORTALURL = "";
    public static final String DEFAULT_VOICEURL = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String msg_id;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String oid;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String title;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String text;

    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public final Integer posType;

    /**
     * pushTime is the only 64-bit field; expireTime and the other integers are 32-bit, so a value
     * above 2147483647 fits only here.
     */
    @ProtoField(tag = 6, type = Message.Datatype.INT64)
    public final Long pushTime;

    @ProtoField(tag = 7, type = Message.Datatype.INT32)
    public final Integer expireTime;

    @ProtoField(tag = 8, type = Message.Datatype.INT32)
    public final Integer portalType;

    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public final String portalUrl;

    @ProtoField(tag = 10, type = Message.Datatype.STRING)
    public final String voiceUrl;

    /**
     * Parameters follow tag order, with four Strings, then Integer, Long, two Integers and two
     * Strings; two swapped arguments of the same type still compile, so keep to the tag order.
     */
    public DriverMsgPayReq(String msg_id, String oid, String title, String text, Integer posType, Long pushTime, Integer expireTime, Integer portalType, String portalUrl, String voiceUrl) {
        this.msg_id = msg_id;
        this.oid = oid;
        this.title = title;
        this.text = text;
        this.posType = posType;
        this.pushTime = pushTime;
        this.expireTime = expireTime;
        this.portalType = portalType;
        this.portalUrl = portalUrl;
        this.voiceUrl = voiceUrl;
    }

    private DriverMsgPayReq(Builder builder) {
        this(builder.msg_id, builder.oid, builder.title, builder.text, builder.posType, builder.pushTime, builder.expireTime, builder.portalType, builder.portalUrl, builder.voiceUrl);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DriverMsgPayReq)) return false;
        DriverMsgPayReq o = (DriverMsgPayReq) other;
        // The fields are compared in tag order, and the chain stops at the first field that
        // differs.
        return equals(msg_id, o.msg_id) && equals(oid, o.oid) && equals(title, o.title) && equals(text, o.text) && equals(posType, o.posType) && equals(pushTime, o.pushTime) && equals(expireTime, o.expireTime) && equals(portalType, o.portalType) && equals(portalUrl, o.portalUrl) && equals(voiceUrl, o.voiceUrl);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: posType 1 with every other field null gives 0 through text, then 1, and
            // after five more multiplications by 37 it is 69343957; longer chains can overflow int
            // and wrap without error.
            result = (msg_id != null ? msg_id.hashCode() : 0);
            result = result * 37 + (oid != null ? oid.hashCode() : 0);
            result = result * 37 + (title != null ? title.hashCode() : 0);
            result = result * 37 + (text != null ? text.hashCode() : 0);
            result = result * 37 + (posType != null ? posType.hashCode() : 0);
            // Long.hashCode returns (int)(v ^ (v >>> 32)); for a pushTime from 0 up to but not
            // including 2^32 that is just its low 32 bits read as a signed int.
            result = result * 37 + (pushTime != null ? pushTime.hashCode() : 0);
            result = result * 37 + (expireTime != null ? expireTime.hashCode() : 0);
            result = result * 37 + (portalType != null ? portalType.hashCode() : 0);
            result = result * 37 + (portalUrl != null ? portalUrl.hashCode() : 0);
            result = result * 37 + (voiceUrl != null ? voiceUrl.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DriverMsgPayReq> {
        public String msg_id;
        public String oid;
        public String title;
        public String text;
        public Integer posType;
        public Long pushTime;
        public Integer expireTime;
        public Integer portalType;
        public String portalUrl;
        public String voiceUrl;

        public Builder() {
        }

        public Builder(DriverMsgPayReq message) {
            super(message);
            // For a null source all ten fields stay null.
            if (message == null) return;
            this.msg_id = message.msg_id;
            this.oid = message.oid;
            this.title = message.title;
            this.text = message.text;
            this.posType = message.posType;
            this.pushTime = message.pushTime;
            this.expireTime = message.expireTime;
            this.portalType = message.portalType;
            this.portalUrl = message.portalUrl;
            this.voiceUrl = message.voiceUrl;
        }

        public Builder msg_id(String msg_id) {
            this.msg_id = msg_id;
            return this;
        }

        public Builder oid(String oid) {
            this.oid = oid;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder posType(Integer posType) {
            this.posType = posType;
            return this;
        }

        public Builder pushTime(Long pushTime) {
            this.pushTime = pushTime;
            return this;
        }

        public Builder expireTime(Integer expireTime) {
            this.expireTime = expireTime;
            return this;
        }

        public Builder portalType(Integer portalType) {
            this.portalType = portalType;
            return this;
        }

        public Builder portalUrl(String portalUrl) {
            this.portalUrl = portalUrl;
            return this;
        }

        public Builder voiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
            return this;
        }

        @Override
        public DriverMsgPayReq build() {
            // Nothing is marked REQUIRED, so this check never rejects a message whose fields are
            // all null.
            checkRequiredFields();
            return new DriverMsgPayReq(this);
        }
    }
}
