// Stand-in for the maker's alpha detection SDK (com.didichuxing.alphaonesdk), which the tree lacks: the detection model's results are the ones the user passes in (AlphaCapture).
package com.didichuxing.alphaonesdk;

import com.didichuxing.alphaonesdk.databean.DetectResultBean;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The camera and the detection model: frames the user (or a test) passes in, each a picture with
 * the model's result for it, taken one at a time.
 */
public final class AlphaCapture {
    private static final Deque<Frame> FRAMES = new ArrayDeque<>();

    private AlphaCapture() {
    }

    /** One camera frame: the picture (JPEG or PNG bytes), its size and the model's result. */
    public static final class Frame {
        public final DetectResultBean result;
        public final byte[] image;
        public final int width;
        public final int height;

        public Frame(DetectResultBean result, byte[] image, int width, int height) {
            this.result = result;
            this.image = image;
            this.width = width;
            this.height = height;
        }
    }

    public static synchronized void supply(DetectResultBean result, byte[] image, int width, int height) {
        FRAMES.addLast(new Frame(result, image, width, height));
    }

    /** The next frame, or null when the camera has none left. */
    public static synchronized Frame take() {
        return FRAMES.pollFirst();
    }

    public static synchronized void clear() {
        FRAMES.clear();
    }
}
