/*
 * Checks TimeUtilsKt.formatTime against a fixed instant and against a blank pattern. It also
 * checks that the millisecond and second clocks agree with the system clock.
 */
package com.didi.sdk.tools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.TimeZone;

public class TimeUtilsTest {

    @Test
    public void formatTimeUsesThePatternAndBlankPatternGivesEmpty() {
        TimeZone saved = TimeZone.getDefault();
        // Fixing the default zone to UTC makes 1_700_000_000_000 ms format the same on every
        // machine; finally restores the old zone even if an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("2023-11-14 22:13", TimeUtilsKt.formatTime(1_700_000_000_000L, "yyyy-MM-dd HH:mm"));
            assertEquals("", TimeUtilsKt.formatTime(1_700_000_000_000L, "null"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void secondsAndMillisFollowTheClock() {
        long before = System.currentTimeMillis();
        long millis = TimeUtilsKt.currentTimeMillis();
        long seconds = TimeUtilsKt.helper.currentTimeSeconds();
        assertTrue(millis >= before);
        // The two clocks are read at different moments, so a second boundary falling between them
        // is allowed as a difference of 1.
        assertTrue(Math.abs(seconds - millis / 1000) <= 1);
    }
}
