package com.didi.sdk.push;

/** Huawei (HMS) channel. */
public class HwPushComponent extends BaseThirdPartyComponent {
    @Override
    protected String key() {
        return "hw_key";
    }
}
