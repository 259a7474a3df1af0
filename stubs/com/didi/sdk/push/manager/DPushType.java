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
