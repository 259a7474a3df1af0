// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push.mi;

import com.didi.sdk.push.BaseThirdPartyComponent;

/** Mi vendor channel. */
public class MiPushComponent extends BaseThirdPartyComponent {
    @Override
    protected String key() {
        return "mi_key";
    }
}
