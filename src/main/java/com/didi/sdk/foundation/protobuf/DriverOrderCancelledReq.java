// Wire (1.x) message of the app's push protocol; written by hand in the form wire-compiler gives.
package com.didi.sdk.foundation.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;
import okio.ByteString;

/**
 * Immutable message of three strings, built directly or through Builder. DEFAULT_OID, DEFAULT_MSG
 * and DEFAULT_TTS are never applied here, so an unset field stays null.
 */
public final class DriverOrderCancelledReq extends Message {
    private static final long serialVersionUID = 0L;
    public static final String DEFAULT_OID = "";
    public static final String DEFAULT_MSG = "";
    public static final String DEFAULT_TTS = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String oid;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String msg;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String tts;

    public DriverOrderCancelledReq(String oid, String msg, String tts) {
        this.oid = oid;
        this.msg = msg;
        this.tts = tts;
    }

    /**
     * Calling setBuilder after the field copy carries the builder's unknown fields into the
     * message.
     */
    private DriverOrderCancelledReq(Builder builder) {
        this(builder.oid, builder.msg, builder.tts);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DriverOrderCancelledReq)) return false;
        DriverOrderCancelledReq o = (DriverOrderCancelledReq) other;
        // Fields are matched one by one through Message's null-aware equals, and unknown fields do
        // not affect equality.
        return equals(oid, o.oid) && equals(msg, o.msg) && equals(tts, o.tts);
    }

    @Override
    public int hashCode() {
        // The hash is cached, with 0 meaning not yet computed. Worked example: oid "a" (hash 97)
        // with msg and tts null gives 97, then 3589, then 132793.
        int result = hashCode;
        if (result == 0) {
            result = (oid != null ? oid.hashCode() : 0);
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            result = result * 37 + (tts != null ? tts.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DriverOrderCancelledReq> {
        public String oid;
        public String msg;
        public String tts;

        public Builder() {
        }

        /**
         * A null message yields an empty builder rather than an exception.
         */
        public Builder(DriverOrderCancelledReq message) {
            super(message);
            if (message == null) return;
            this.oid = message.oid;
            this.msg = message.msg;
            this.tts = message.tts;
        }

        public Builder oid(String oid) {
            this.oid = oid;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder tts(String tts) {
            this.tts = tts;
            return this;
        }

        @Override
        public DriverOrderCancelledReq build() {
            // With no REQUIRED fields declared, this check never fails, so build() cannot throw
            // for missing values.
            checkRequiredFields();
            return new DriverOrderCancelledReq(this);
        }
    }
}
