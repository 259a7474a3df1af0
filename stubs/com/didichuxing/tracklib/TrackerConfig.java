// Stand-in for the tracklib SDK's tracker configuration.
package com.didichuxing.tracklib;

import com.didichuxing.tracklib.util.TrackerExtras;

public class TrackerConfig {
    private TrackerExtras extra;

    public void setExtra(TrackerExtras extra) {
        this.extra = extra;
    }

    public TrackerExtras getExtra() {
        return extra;
    }
}
