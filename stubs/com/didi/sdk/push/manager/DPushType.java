// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push.manager;

/** The push channels. */
public enum DPushType {
    TENCENT_PUSH("tencent"), GEITUI_PUSH("getui"), HUAWEI_PUSH("huawei"), XIAOMI_PUSH("xiaomi"),
    OPPO_PUSH("oppo"), VIVO_PUSH("vivo");

    private final String name;

    DPushType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
