/*
 * Checks through Robolectric's ShadowLog that LoggerAdapter logs each call at its own Android
 * priority, and that a warning with an exception is also written under another tag; logged looks
 * for an exact level and message among one tag's captured entries.
 */
package com.didi.sdk.foundation.logger;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.didi.sdk.tools.utils.ThreadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerAdapterTest {

    private static boolean logged(String tag, int level, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.type == level && msg.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachLevelReachesAndroidLogAtItsOwnLevel() {
        LoggerAdapter logger = new LoggerAdapter();
        logger.logInfo("LocTag", "located", null);
        logger.logError("LocTag", "no fix", null);
        logger.logWarning("LocTag", "weak signal", null);

        // These are checked with no wait, so these three calls must reach the log on the calling
        // thread.
        assertTrue(logged("LocTag", Log.INFO, "located"));
        assertTrue(logged("LocTag", Log.ERROR, "no fix"));
        assertTrue(logged("LocTag", Log.WARN, "weak signal"));
    }

    @Test
    public void aWarningWithAnExceptionKeepsItsTagAndMessage() throws Exception {
        new LoggerAdapter().logWarning("LocTag", "no fix", new IllegalStateException("gps off"));
        // the log line is written on the logger's sequence thread; wait for it
        ThreadUtils.Dispatcher.getSequenceExecutor().submit(() -> { }).get();

        // The parts are joined with @ under the tag KfDriver at ERROR, not WARN: with tag LocTag
        // and exception text gps off, the line starts LocTag@ and ends @gps off.
        assertTrue(logged("KfDriver", Log.ERROR, "LocTag@no fix@gps off"));
    }
}
