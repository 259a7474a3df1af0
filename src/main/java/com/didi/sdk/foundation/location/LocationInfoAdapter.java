/*
 * Wraps a location-SDK DIDILocation in the app's LocationInfo interface, forwarding each getter to
 * the wrapped object so callers never touch the SDK type; getRawLocation hands back that object
 * itself.
 */
package com.didi.sdk.foundation.location;

import com.didi.sdk.business.api.LocationApi;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

/**
 * 定位信息数据适配
 */
final class LocationInfoAdapter implements LocationApi.LocationInfo {

    private final DIDILocation location;

    /**
     * The location must be non-null, since every getter except getRawLocation dereferences it.
     */
    public LocationInfoAdapter(DIDILocation location) {
        this.location = location;
    }

    @Override
    public Object getRawLocation() {
        return this.location;
    }

    @Override
    public double getLongitude() {
        return this.location.getLongitude();
    }

    @Override
    public double getLatitude() {
        return this.location.getLatitude();
    }

    @Override
    public float getAccuracy() {
        return this.location.getAccuracy();
    }

    @Override
    public double getAltitude() {
        return this.location.getAltitude();
    }

    @Override
    public float getBearing() {
        return this.location.getBearing();
    }

    @Override
    public long getTime() {
        return this.location.getTime();
    }

    @Override
    public long getElapsedRealtime() {
        return this.location.getElapsedRealtime();
    }

    @Override
    public String getProvider() {
        return this.location.getProvider();
    }

    @Override
    public float getSpeed() {
        return this.location.getSpeed();
    }

    @Override
    public String getSource() {
        return this.location.getSource();
    }

    @Override
    public boolean isGps() {
        // GPS is decided by the provider string alone: a provider of "gps" gives true, and any
        // other value or null gives false.
        return "gps".equals(this.location.getProvider());
    }
}
