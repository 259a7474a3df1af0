// Stand-in for the maker's Apollo toggle SDK (com.didichuxing.apollo.sdk).
package com.didichuxing.apollo.sdk.listener;

/** Stand-in for the maker's Apollo SDK: the toggles changed (new ones came). */
public interface OnStateChangedListener {
    void onStateChanged();
}
