// Stand-in for the maker's face-check SDK (com.didichuxing.diface), which the tree lacks: the camera is a device, so the face frame is the one the user passes in (FaceCapture).
package com.didichuxing.diface;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The camera of the face check: frames the user (or a test) passes in, taken one per check.
 * With no frame waiting, a check ends as cancelled by the user.
 */
public final class FaceCapture {
    private static final Deque<byte[]> FRAMES = new ArrayDeque<>();

    private FaceCapture() {
    }

    public static synchronized void supply(byte[] frame) {
        FRAMES.addLast(frame);
    }

    public static synchronized byte[] take() {
        return FRAMES.pollFirst();
    }

    public static synchronized void clear() {
        FRAMES.clear();
    }
}
