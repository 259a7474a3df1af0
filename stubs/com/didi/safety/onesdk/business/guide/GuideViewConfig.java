// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: the receiver of a guide page's taps.
package com.didi.safety.onesdk.business.guide;

/**
 * What a guide view hands its taps to; a presenter implements the taps it takes.
 */
public interface GuideViewConfig {
    default void onStartClick() {
    }

    default void onCloseClick() {
    }

    default void onNextClick() {
    }

    default void onToggleClick() {
    }

    default void onBackClick() {
    }
}
