// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: a camera frame processor (no camera here).
package com.didi.safety.onesdk.processor;

public interface FrameProcessor {
}
