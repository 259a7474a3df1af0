// Stand-in for the maker's Apollo toggle SDK (com.didichuxing.apollo.sdk).
package com.didichuxing.apollo.sdk.listener;

/** Stand-in for the maker's Apollo SDK: the toggles are loaded (called at once if they already are). */
public interface OnCacheLoadedListener {
    void onCacheAlreadyLoaded();
}
