// Wire (1.x) message of the app's push protocol; written by hand in the form wire-compiler gives.
package com.didi.sdk.foundation.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;
import okio.ByteString;

public final class OspreyDriverDiffMultiInfo extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * The constructors do not apply these defaults, so unset fields stay null.
     */
    public static final Integer DEFAULT_MULTI = 0;
    public static final Integer DEFAULT_STYLE = 0;
    public static final String DEFAULT_MULTI_DESC = "";

    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer multi;

    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer style;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String multi_desc;

    /**
     * All three fields are assigned as given, nulls included. With no list field, nothing here
     * passes through immutableCopyOf.
     */
    public OspreyDriverDiffMultiInfo(Integer multi, Integer style, String multi_desc) {
        this.multi = multi;
        this.style = style;
        this.multi_desc = multi_desc;
    }

    private OspreyDriverDiffMultiInfo(Builder builder) {
        this(builder.multi, builder.style, builder.multi_desc);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof OspreyDriverDiffMultiInfo)) return false;
        OspreyDriverDiffMultiInfo o = (OspreyDriverDiffMultiInfo) other;
        // Equal only when multi, style and multi_desc all match through Message's two-argument
        // equals.
        return equals(multi, o.multi) && equals(style, o.style) && equals(multi_desc, o.multi_desc);
    }

    @Override
    public int hashCode() {
        // The hash is cached, with 0 meaning not computed. For example, multi=2 with style and
        // multi_desc null gives 2, then 2*37 = 74, then 74*37 = 2738, which is stored.
        int result = hashCode;
        if (result == 0) {
            // With all three fields null the result stays 0, so it is never cached and is
            // recomputed on every call.
            result = (multi != null ? multi.hashCode() : 0);
            result = result * 37 + (style != null ? style.hashCode() : 0);
            result = result * 37 + (multi_desc != null ? multi_desc.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * The builder fields are public; the setters assign without checks and return this for
     * chaining.
     */
    public static final class Builder extends Message.Builder<OspreyDriverDiffMultiInfo> {
        public Integer multi;
        public Integer style;
        public String multi_desc;

        public Builder() {
        }

        /**
         * A null message returns early with empty fields; otherwise the three values are taken by
         * reference after Message.Builder receives the message.
         */
        public Builder(OspreyDriverDiffMultiInfo message) {
            super(message);
            if (message == null) return;
            this.multi = message.multi;
            this.style = message.style;
            this.multi_desc = message.multi_desc;
        }

        public Builder multi(Integer multi) {
            this.multi = multi;
            return this;
        }

        public Builder style(Integer style) {
            this.style = style;
            return this;
        }

        public Builder multi_desc(String multi_desc) {
            this.multi_desc = multi_desc;
            return this;
        }

        @Override
        public OspreyDriverDiffMultiInfo build() {
            // No field is labelled REQUIRED, so checkRequiredFields has nothing to enforce here.
            checkRequiredFields();
            return new OspreyDriverDiffMultiInfo(this);
        }
    }
}
