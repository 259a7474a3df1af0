// Stand-in for the tracklib SDK's dangerous-driving tracker interface.
package com.didichuxing.tracklib;

import android.content.Context;

public interface ISecurityTracker {
    void init(Context context, ITrackerContext trackerContext, TrackerConfig config);

    boolean isTracking();

    void start();

    void stop();

    /** A served order starts; the tracker reports its events every intervalMs. */
    void onJourneyStart(String orderId, int intervalMs);

    void onJourneyStop(String orderId, int intervalMs);

    void onLocationUpdate(TrackLocation location);
}
