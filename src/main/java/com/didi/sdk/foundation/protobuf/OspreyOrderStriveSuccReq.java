// Wire (1.x) message of the app's push protocol; written by hand in the form wire-compiler gives.
package com.didi.sdk.foundation.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;
import okio.ByteString;

public final class OspreyOrderStriveSuccReq extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * Uses the same tags and types as OspreyOrderStriveFailReq and OspreyOrderStrivedReq, so bytes
     * written by one decode field for field as another. Nothing here applies these defaults.
     */
    public static final String DEFAULT_OID = "";
    public static final String DEFAULT_TITLE = "";
    public static final String DEFAULT_TEXT = "";
    public static final String DEFAULT_RST_TTS = "";
    public static final String DEFAULT_SECOND_TEXT = "";
    public static final Integer DEFAULT_STRIVE_TYPE = 0;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String oid;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String title;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String text;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String rst_tts;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String second_text;

    /**
     * With no datatype given, Wire takes the nested type from the declared class
     * OspreyDriverDiffInfo; tag 7 holds a second, independent instance.
     */
    @ProtoField(tag = 6)
    public final OspreyDriverDiffInfo self_info;

    @ProtoField(tag = 7)
    public final OspreyDriverDiffInfo other_info;

    @ProtoField(tag = 8, type = Message.Datatype.INT32)
    public final Integer strive_type;

    /**
     * Each argument is assigned as given, nested messages by reference; there is no list field to
     * copy.
     */
    public OspreyOrderStriveSuccReq(String oid, String title, String text, String rst_tts, String second_text, OspreyDriverDiffInfo self_info, OspreyDriverDiffInfo other_info, Integer strive_type) {
        this.oid = oid;
        this.title = title;
        this.text = text;
        this.rst_tts = rst_tts;
        this.second_text = second_text;
        this.self_info = self_info;
        this.other_info = other_info;
        this.strive_type = strive_type;
    }

    /**
     * Reached from build: the public constructor sets all eight fields, then setBuilder passes the
     * builder to the Message base.
     */
    private OspreyOrderStriveSuccReq(Builder builder) {
        this(builder.oid, builder.title, builder.text, builder.rst_tts, builder.second_text, builder.self_info, builder.other_info, builder.strive_type);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof OspreyOrderStriveSuccReq)) return false;
        OspreyOrderStriveSuccReq o = (OspreyOrderStriveSuccReq) other;
        // Returns true only when all eight fields match in tag order. The two nested messages
        // compare through OspreyDriverDiffInfo.equals, which goes down through its multi_list.
        return equals(oid, o.oid) && equals(title, o.title) && equals(text, o.text) && equals(rst_tts, o.rst_tts) && equals(second_text, o.second_text) && equals(self_info, o.self_info) && equals(other_info, o.other_info) && equals(strive_type, o.strive_type);
    }

    @Override
    public int hashCode() {
        // The computed value is stored in Message's hashCode field; because 0 means uncomputed, a
        // message with every field null hashes to 0 and is recomputed each call.
        int result = hashCode;
        if (result == 0) {
            result = (oid != null ? oid.hashCode() : 0);
            result = result * 37 + (title != null ? title.hashCode() : 0);
            result = result * 37 + (text != null ? text.hashCode() : 0);
            result = result * 37 + (rst_tts != null ? rst_tts.hashCode() : 0);
            result = result * 37 + (second_text != null ? second_text.hashCode() : 0);
            // A null nested message adds 0, but an OspreyDriverDiffInfo with no fields set hashes
            // to 1, so leaving self_info out and setting an empty one give different hashes.
            result = result * 37 + (self_info != null ? self_info.hashCode() : 0);
            result = result * 37 + (other_info != null ? other_info.hashCode() : 0);
            result = result * 37 + (strive_type != null ? strive_type.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * The builder exposes public fields and chaining setters; build may run many times, each
     * producing a new message from the values current at that moment.
     */
    public static final class Builder extends Message.Builder<OspreyOrderStriveSuccReq> {
        public String oid;
        public String title;
        public String text;
        public String rst_tts;
        public String second_text;
        public OspreyDriverDiffInfo self_info;
        public OspreyDriverDiffInfo other_info;
        public Integer strive_type;

        public Builder() {
        }

        /**
         * Returns early with all fields null when given null. Otherwise it first passes the
         * message to Message.Builder, then takes its eight values by reference.
         */
        public Builder(OspreyOrderStriveSuccReq message) {
            super(message);
            if (message == null) return;
            this.oid = message.oid;
            this.title = message.title;
            this.text = message.text;
            this.rst_tts = message.rst_tts;
            this.second_text = message.second_text;
            this.self_info = message.self_info;
            this.other_info = message.other_info;
            this.strive_type = message.strive_type;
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

        public Builder rst_tts(String rst_tts) {
            this.rst_tts = rst_tts;
            return this;
        }

        public Builder second_text(String second_text) {
            this.second_text = second_text;
            return this;
        }

        /**
         * Stores the nested message unchecked; passing null clears it, and Wire then omits tag 6
         * when writing.
         */
        public Builder self_info(OspreyDriverDiffInfo self_info) {
            this.self_info = self_info;
            return this;
        }

        public Builder other_info(OspreyDriverDiffInfo other_info) {
            this.other_info = other_info;
            return this;
        }

        public Builder strive_type(Integer strive_type) {
            this.strive_type = strive_type;
            return this;
        }

        @Override
        public OspreyOrderStriveSuccReq build() {
            // No @ProtoField here has a REQUIRED label, so checkRequiredFields has no field to
            // enforce.
            checkRequiredFields();
            return new OspreyOrderStriveSuccReq(this);
        }
    }
}
