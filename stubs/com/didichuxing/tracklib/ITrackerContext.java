// Stand-in for the tracklib SDK's host context: who is driving.
package com.didichuxing.tracklib;

public interface ITrackerContext {
    String getDriverId();

    String getToken();
}
