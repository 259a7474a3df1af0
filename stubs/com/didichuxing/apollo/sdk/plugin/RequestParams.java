// Stand-in for the maker's Apollo toggle SDK (com.didichuxing.apollo.sdk).
package com.didichuxing.apollo.sdk.plugin;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the maker's Apollo SDK: the parameters of a toggles request. */
public class RequestParams {
    public final Map<String, String> params = new HashMap<>();
}
