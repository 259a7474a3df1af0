// Wire (1.x) message of the app's push protocol; written by hand in the form wire-compiler gives.
package com.didi.sdk.foundation.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;
import okio.ByteString;

/**
 * Immutable two-field message in which either field may be null; no constructor here applies the
 * DEFAULT_ constants, so an unset field reads as null rather than 0 or "".
 */
public final class CommonMsgReq extends Message {
    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_RECOMMOND_TYPE = 0;
    public static final String DEFAULT_RECOMMOND_MSG = "";

    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer recommond_type;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String recommond_msg;

    public CommonMsgReq(Integer recommond_type, String recommond_msg) {
        this.recommond_type = recommond_type;
        this.recommond_msg = recommond_msg;
    }

    /**
     * Reached only through Builder.build(); the fields are set first, and then setBuilder passes
     * the builder to the Message base class.
     */
    private CommonMsgReq(Builder builder) {
        this(builder.recommond_type, builder.recommond_msg);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CommonMsgReq)) return false;
        CommonMsgReq o = (CommonMsgReq) other;
        // The two-argument equals is the base class helper, which treats two nulls as equal, so
        // two empty messages match.
        return equals(recommond_type, o.recommond_type) && equals(recommond_msg, o.recommond_msg);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed; for
        // example, type 1 and a null msg give 1*37+0 = 37, which is stored on the first call and
        // returned after that. A message whose hash really is 0, such as one with both fields
        // null, is computed again on every call.
        int result = hashCode;
        if (result == 0) {
            result = (recommond_type != null ? recommond_type.hashCode() : 0);
            result = result * 37 + (recommond_msg != null ? recommond_msg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CommonMsgReq> {
        public Integer recommond_type;
        public String recommond_msg;

        public Builder() {
        }

        public Builder(CommonMsgReq message) {
            super(message);
            // For a null source both fields stay null, the same as with the no-argument builder.
            if (message == null) return;
            this.recommond_type = message.recommond_type;
            this.recommond_msg = message.recommond_msg;
        }

        public Builder recommond_type(Integer recommond_type) {
            this.recommond_type = recommond_type;
            return this;
        }

        public Builder recommond_msg(String recommond_msg) {
            this.recommond_msg = recommond_msg;
            return this;
        }

        @Override
        public CommonMsgReq build() {
            // No field carries a REQUIRED label, so this check lets a message with both fields
            // null through.
            checkRequiredFields();
            return new CommonMsgReq(this);
        }
    }
}
