// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: a listener the camera pages take (no camera here).
package com.didi.safety.onesdk.business.listener;

public interface StateListener {
}
