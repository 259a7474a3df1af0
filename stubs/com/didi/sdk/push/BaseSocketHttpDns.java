// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push;

import java.util.Collections;
import java.util.List;

/** Host lookup of the push socket: the host itself (the host settings decide where it goes). */
public class BaseSocketHttpDns implements Dns {
    @Override
    public List<String> lookup(String host) {
        return host == null ? Collections.<String>emptyList() : Collections.singletonList(host);
    }
}
