// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push;

import java.util.List;

/** Resolves the push host to addresses. */
public interface Dns {
    List<String> lookup(String host);
}
