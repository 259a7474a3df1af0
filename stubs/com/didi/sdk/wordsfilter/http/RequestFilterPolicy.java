// Stand-in for the maker's words-filter SDK: which requests are filtered.
package com.didi.sdk.wordsfilter.http;

import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;

/** Decides whether a request's content is scanned. */
public interface RequestFilterPolicy {
    boolean shouldFilter(HttpRpcRequest request);
}
