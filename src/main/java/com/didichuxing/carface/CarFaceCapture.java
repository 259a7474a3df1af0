package com.didichuxing.carface;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The camera of the car-face check (a device: stand-in): the photos the user, or a test, passes
 * in, taken one per check.
 */
public final class CarFaceCapture {
    private static final Deque<byte[]> PHOTOS = new ArrayDeque<>();

    private CarFaceCapture() {
    }

    public static synchronized void supply(byte[] photo) {
        PHOTOS.addLast(photo);
    }

    public static synchronized byte[] take() {
        return PHOTOS.pollFirst();
    }
}
