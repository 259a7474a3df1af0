/*
 * Builds the screenshot monitor; the only kind made here watches the media store.
 */
package com.didi.sdk.foundation.water_marker;

import android.content.Context;

public class MonitorFactory {

    public static ScreenshotMonitor create(Context context) {
        return new ContentProviderMonitor(context);
    }
}
