package com.didi.sdk.push.oppo;

import com.didi.sdk.push.BaseThirdPartyComponent;

/** Oppo vendor channel. */
public class OppoPushComponent extends BaseThirdPartyComponent {
    @Override
    protected String key() {
        return "oppo_key";
    }
}
