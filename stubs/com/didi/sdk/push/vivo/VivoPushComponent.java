// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push.vivo;

import com.didi.sdk.push.BaseThirdPartyComponent;

/** Vivo vendor channel. */
public class VivoPushComponent extends BaseThirdPartyComponent {
    @Override
    protected String key() {
        return "vivo_key";
    }
}
