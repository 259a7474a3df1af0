// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push;

/** Huawei (HMS) channel. */
public class HwPushComponent extends BaseThirdPartyComponent {
    @Override
    protected String key() {
        return "hw_key";
    }
}
