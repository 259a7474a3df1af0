package com.didi.safety.god.ui;

/** The card detector over the camera frames: how a capture ended. */
public final class ImageDetector {
    public enum DetectionResult {SUCCESS, TIMEOUT}

    private ImageDetector() {
    }
}
