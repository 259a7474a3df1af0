// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push.http;

/** A third-party channel's id: its key ("cid", "huawei_token", ...) and value. */
public class PushInfo {
    private final String key;
    private final String value;

    public PushInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
