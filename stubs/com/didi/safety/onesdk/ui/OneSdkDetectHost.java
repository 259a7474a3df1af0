// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: the capture page's host activity.
package com.didi.safety.onesdk.ui;

/** An activity that hosts capture pages hears when an overlay covers the page and leaves it. */
public interface OneSdkDetectHost {
    void onOverlayShown();

    void onOverlayHidden();
}
