// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.compass;

/** Angles in degrees: the heading, its deviation, and the screen rotation applied. */
public interface CompassListener {
    void onCompassChanged(float sensorAngle, float sensorMisAngle, float rotateAngle);
}
