// Wire (1.x) message of the app's push protocol; written by hand in the form wire-compiler gives.
package com.didi.sdk.foundation.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;
import okio.ByteString;

public final class OspreyDriverDiffInfo extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * The constructors do not fill in these DEFAULT_ values, so an unset multi, leng or buff stays
     * null rather than 0.
     */
    public static final Integer DEFAULT_MULTI = 0;
    public static final Integer DEFAULT_LENG = 0;
    public static final Integer DEFAULT_BUFF = 0;
    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_MULTI_DESC = "";
    public static final String DEFAULT_LENG_DESC = "";
    public static final String DEFAULT_BUFF_DESC = "";
    public static final String DEFAULT_NEW_MULTI = "";
    public static final String DEFAULT_LICENSE = "";
    /**
     * The default for multi_list is the unmodifiable empty list from Collections.emptyList.
     */
    public static final List<OspreyDriverDiffMultiInfo> DEFAULT_MULTI_LIST = Collections.emptyList();

    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer multi;

    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer leng;

    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer buff;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String name;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String multi_desc;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public final String leng_desc;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String buff_desc;

    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public final String new_multi;

    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public final String license;

    /**
     * Repeated nested OspreyDriverDiffMultiInfo entries are written under tag 10 in list order.
     * Each entry's own fields are defined in that class.
     */
    @ProtoField(tag = 10, label = Message.Label.REPEATED, messageType = OspreyDriverDiffMultiInfo.class)
    public final List<OspreyDriverDiffMultiInfo> multi_list;

    /**
     * The nine scalar arguments are assigned as given; multi_list alone passes through
     * Message.immutableCopyOf. Arguments follow tag order 1 to 10.
     */
    public OspreyDriverDiffInfo(Integer multi, Integer leng, Integer buff, String name, String multi_desc, String leng_desc, String buff_desc, String new_multi, String license, List<OspreyDriverDiffMultiInfo> multi_list) {
        this.multi = multi;
        this.leng = leng;
        this.buff = buff;
        this.name = name;
        this.multi_desc = multi_desc;
        this.leng_desc = leng_desc;
        this.buff_desc = buff_desc;
        this.new_multi = new_multi;
        this.license = license;
        this.multi_list = immutableCopyOf(multi_list);
    }

    /**
     * On the builder path, every field comes from the builder through the public constructor, then
     * setBuilder gives the builder to the Message base.
     */
    private OspreyDriverDiffInfo(Builder builder) {
        this(builder.multi, builder.leng, builder.buff, builder.name, builder.multi_desc, builder.leng_desc, builder.buff_desc, builder.new_multi, builder.license, builder.multi_list);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        // The same object is equal at once; null and other types fail the instanceof test.
        if (other == this) return true;
        if (!(other instanceof OspreyDriverDiffInfo)) return false;
        OspreyDriverDiffInfo o = (OspreyDriverDiffInfo) other;
        // All ten fields must match, checked in tag order. multi_list compares as a List, so the
        // OspreyDriverDiffMultiInfo at each index is compared by its own equals, and order
        // matters.
        return equals(multi, o.multi) && equals(leng, o.leng) && equals(buff, o.buff) && equals(name, o.name) && equals(multi_desc, o.multi_desc) && equals(leng_desc, o.leng_desc) && equals(buff_desc, o.buff_desc) && equals(new_multi, o.new_multi) && equals(license, o.license) && equals(multi_list, o.multi_list);
    }

    @Override
    public int hashCode() {
        // The hash is computed once and kept in Message's hashCode field. Because 0 doubles as
        // "not computed", a zero hash is worked out again on every call.
        int result = hashCode;
        if (result == 0) {
            // Each step multiplies by 37 and adds the next field's hash, letting int overflow
            // wrap. An Integer hashes to its value, so multi=3 with leng=2 gives 3*37+2 = 113
            // before buff is added.
            result = (multi != null ? multi.hashCode() : 0);
            result = result * 37 + (leng != null ? leng.hashCode() : 0);
            result = result * 37 + (buff != null ? buff.hashCode() : 0);
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + (multi_desc != null ? multi_desc.hashCode() : 0);
            result = result * 37 + (leng_desc != null ? leng_desc.hashCode() : 0);
            result = result * 37 + (buff_desc != null ? buff_desc.hashCode() : 0);
            result = result * 37 + (new_multi != null ? new_multi.hashCode() : 0);
            result = result * 37 + (license != null ? license.hashCode() : 0);
            // A null list adds 1 where null scalars add 0, and an empty list hashes to 1 too, so
            // with all fields unset the result is 0*37+1 = 1.
            result = result * 37 + (multi_list != null ? multi_list.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    /**
     * A public, mutable builder: setters chain by returning this, and build may be called
     * repeatedly for fresh messages.
     */
    public static final class Builder extends Message.Builder<OspreyDriverDiffInfo> {
        public Integer multi;
        public Integer leng;
        public Integer buff;
        public String name;
        public String multi_desc;
        public String leng_desc;
        public String buff_desc;
        public String new_multi;
        public String license;
        public List<OspreyDriverDiffMultiInfo> multi_list;

        public Builder() {
        }

        /**
         * Copies a message's fields into a builder after passing it to Message.Builder; given null
         * it returns early and every field stays null. multi_list goes through copyOf, and the
         * rest take the message's references.
         */
        public Builder(OspreyDriverDiffInfo message) {
            super(message);
            if (message == null) return;
            this.multi = message.multi;
            this.leng = message.leng;
            this.buff = message.buff;
            this.name = message.name;
            this.multi_desc = message.multi_desc;
            this.leng_desc = message.leng_desc;
            this.buff_desc = message.buff_desc;
            this.new_multi = message.new_multi;
            this.license = message.license;
            this.multi_list = copyOf(message.multi_list);
        }

        public Builder multi(Integer multi) {
            this.multi = multi;
            return this;
        }

        public Builder leng(Integer leng) {
            this.leng = leng;
            return this;
        }

        public Builder buff(Integer buff) {
            this.buff = buff;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder multi_desc(String multi_desc) {
            this.multi_desc = multi_desc;
            return this;
        }

        public Builder leng_desc(String leng_desc) {
            this.leng_desc = leng_desc;
            return this;
        }

        public Builder buff_desc(String buff_desc) {
            this.buff_desc = buff_desc;
            return this;
        }

        public Builder new_multi(String new_multi) {
            this.new_multi = new_multi;
            return this;
        }

        public Builder license(String license) {
            this.license = license;
            return this;
        }

        /**
         * The only setter that checks its input: Message.Builder's checkForNulls is applied to the
         * list before it is stored. Assigning the public field directly skips that check.
         */
        public Builder multi_list(List<OspreyDriverDiffMultiInfo> multi_list) {
            this.multi_list = checkForNulls(multi_list);
            return this;
        }

        @Override
        public OspreyDriverDiffInfo build() {
            // No field here is labelled REQUIRED, so checkRequiredFields finds nothing to enforce.
            checkRequiredFields();
            return new OspreyDriverDiffInfo(this);
        }
    }
}
