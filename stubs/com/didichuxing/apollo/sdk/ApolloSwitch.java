// Stand-in for the maker's Apollo toggle SDK (com.didichuxing.apollo.sdk).
package com.didichuxing.apollo.sdk;

import com.didichuxing.apollo.sdk.listener.OnCacheLoadedListener;
import com.didichuxing.apollo.sdk.listener.OnStateChangedListener;

/** Stand-in for the maker's Apollo SDK switch entry: the same toggles as {@link Apollo}. */
public final class ApolloSwitch {
    private ApolloSwitch() {
    }

    public static ApolloToggle getToggle(String name) {
        return Apollo.getApolloToggle(name, false);
    }

    public static ApolloToggle getToggle(String name, boolean defaultAllow) {
        return Apollo.getApolloToggle(name, defaultAllow);
    }

    public static void addStateChangedListener(OnStateChangedListener listener) {
        Apollo.addToggleStateChangeListener(listener);
    }

    public static void addCacheLoadedListener(OnCacheLoadedListener listener) {
        Apollo.addCacheLoadedListener(listener);
    }
}
