// Stand-in for the maker's Apollo toggle SDK (com.didichuxing.apollo.sdk).
package com.didichuxing.apollo.sdk;

import java.util.Map;

/** Stand-in for the maker's Apollo SDK: the toggle type ApolloSwitch gives. */
public class ApolloToggle extends Toggle {
    public ApolloToggle(String name, boolean allow, Map<String, Object> params) {
        super(name, allow, params);
    }
}
