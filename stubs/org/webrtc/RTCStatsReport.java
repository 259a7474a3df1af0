/* Stand-in for Google WebRTC (org.webrtc), which cannot run on the JVM: it completes the offer/answer and ICE exchange that the code drives and carries no media. */
package org.webrtc;

import java.util.Collections;
import java.util.Map;

public class RTCStatsReport {

    private final long timestampUs;

    RTCStatsReport(long timestampUs) {
        this.timestampUs = timestampUs;
    }

    public double getTimestampUs() {
        return timestampUs;
    }

    public Map<String, Object> getStatsMap() {
        return Collections.emptyMap();
    }
}
