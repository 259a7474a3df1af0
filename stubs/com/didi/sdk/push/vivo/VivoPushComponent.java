package com.didi.sdk.push.vivo;

import com.didi.sdk.push.BaseThirdPartyComponent;

/** Vivo vendor channel. */
public class VivoPushComponent extends BaseThirdPartyComponent {
    @Override
    protected String key() {
        return "vivo_key";
    }
}
