package com.didi.sdk.business.api;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/** A privacy protocol document as the privacy service sends it (doc_map entries). */
public final class ProtocolDoc {

    private ProtocolDoc() {
    }

    public static class Protocol {
        private static final Gson GSON = new Gson();

        @SerializedName(value = "doc_id", alternate = {"id"})
        public String id;

        /** 1: signed by this driver; 0: not signed. */
        @SerializedName("sign_status")
        public int signStatus;

        @SerializedName("lang")
        public String lang;

        @SerializedName("title")
        public String title;

        /** The protocol text (HTML). */
        @SerializedName("content")
        public String content;

        /** What changed since the last version, shown under the text. */
        @SerializedName("update_tips")
        public String contentUpdateTips;

        @SerializedName("link_text")
        public String linkText;

        @SerializedName("link_url")
        public String linkUrl;

        @SerializedName("positive_btn")
        public String positiveBtn;

        @SerializedName("negative_btn")
        public String negativeBtn;

        /** Whether this document came with the app (signed locally, never on the server). */
        @SerializedName("is_local")
        public boolean local;

        public boolean isSigned() {
            return signStatus == 1;
        }

        public void setSigned(boolean signed) {
            signStatus = signed ? 1 : 0;
        }

        /** The app's own protocol not yet accepted on this device. */
        public boolean isUnsignedLocal() {
            return local && !isSigned();
        }

        public String toJson() {
            return GSON.toJson(this);
        }

        public static Protocol fromJson(String json) {
            return GSON.fromJson(json, Protocol.class);
        }

        @Override
        public String toString() {
            return "Protocol{id=" + id + ", signStatus=" + signStatus + ", title=" + title + "}";
        }
    }
}
