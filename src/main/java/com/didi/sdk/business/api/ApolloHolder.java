/*
 * Hands out one eagerly created instance whose getToggle passes the toggle name straight to the
 * static Apollo.getToggle and returns that toggle unchanged.
 */
package com.didi.sdk.business.api;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/** The toggles (Apollo) for the app's code. */
public final class ApolloHolder {
    private static final ApolloHolder INSTANCE = new ApolloHolder();

    private ApolloHolder() {
    }

    public static ApolloHolder getInstance() {
        return INSTANCE;
    }

    public IToggle getToggle(String name) {
        return Apollo.getToggle(name);
    }
}
