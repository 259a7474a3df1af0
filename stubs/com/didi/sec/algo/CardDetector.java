// Stand-in for the maker's card detection engine (com.didi.sec.algo): no model here, so a frame
// is taken as the card the capture was started for, whole and clean, and marking copies the pixels.
package com.didi.sec.algo;

public final class CardDetector {
    private static int cardType;

    private CardDetector() {
    }

    /** The card the engine looks for next. */
    public static void init(int type) {
        cardType = type;
    }

    public static AlgoResult detect(byte[] rgba, int width, int height) {
        AlgoResult r = new AlgoResult();
        r.label = cardType;
        r.confidence = 1f;
        r.x2 = width;
        r.y2 = height;
        return r;
    }

    public static int mark(byte[] src, int width, int height, byte[] dst, int mode) {
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
        return 0;
    }
}
