// Stand-in for the maker's Apollo toggle SDK (com.didichuxing.apollo.sdk).
package com.didichuxing.apollo.sdk.plugin;

/** Stand-in for the maker's Apollo SDK: adds parameters to each toggles request. */
public abstract class RequestPlugin {
    public abstract void onRequest(RequestParams requestParams);
}
