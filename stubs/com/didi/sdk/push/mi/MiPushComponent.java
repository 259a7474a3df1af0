package com.didi.sdk.push.mi;

import com.didi.sdk.push.BaseThirdPartyComponent;

/** Mi vendor channel. */
public class MiPushComponent extends BaseThirdPartyComponent {
    @Override
    protected String key() {
        return "mi_key";
    }
}
