// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: what a detect page's view is set up with and hands its taps to.
package com.didi.safety.onesdk.business.detect;

/**
 * Layout offsets of a detect view and the receiver of its taps; a presenter extends it and
 * overrides the taps it takes.
 */
public class DetectViewConfig {
    public float topMargin;
    public float translationY;

    public void onCloseClick() {
    }

    public void onBackClick() {
    }

    public void onFlashClick() {
    }

    public void onTorchClick() {
    }

    public void onNextClick() {
    }

    public void onRetryClick() {
    }

    public void onStopClick() {
    }

    public void onTargetAreaClick() {
    }

    public void onTakePhotoClick() {
    }
}
