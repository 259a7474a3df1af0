// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push.oppo;

import com.didi.sdk.push.BaseThirdPartyComponent;

/** Oppo vendor channel. */
public class OppoPushComponent extends BaseThirdPartyComponent {
    @Override
    protected String key() {
        return "oppo_key";
    }
}
