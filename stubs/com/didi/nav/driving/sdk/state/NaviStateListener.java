// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.state;

/** Hears the running navigation's remaining distance (m), duration (s) and arrival time. */
public interface NaviStateListener {
    void onStateChanged(float distance, float duration, float eta);
}
