package com.didichuxing.security.ocr.eid;

/**
 * Counts the failed eID attempts of the running check (no network, reader errors). Once
 * {@link #LIMIT} is reached the guide may offer the card's backup card.
 */
public final class EidFailureCounter {
    static final int LIMIT = 3;
    private static int failures;

    private EidFailureCounter() {
    }

    public static void increase() {
        failures++;
    }

    public static boolean isReached(int cardIndex) {
        return failures >= LIMIT;
    }
}
