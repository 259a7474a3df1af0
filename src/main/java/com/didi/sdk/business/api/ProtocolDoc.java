package com.didi.sdk.business.api;

import com.google.gson.Gson;

/** A privacy protocol as stored and sent: the same protocol, with its JSON form. */
public final class ProtocolDoc {
    private static final Gson GSON = new Gson();

    private ProtocolDoc() {
    }

    public static class Protocol extends PrivacyApi.Protocol {
        public String toJson() {
            return GSON.toJson(this);
        }

        public static Protocol fromJson(String json) {
            return GSON.fromJson(json, Protocol.class);
        }
    }
}
