package com.didi.sdk.foundation.location;

import com.didi.sdk.business.api.LocationApi;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

/**
 * 定位信息数据适配
 */
final class LocationInfoAdapter implements LocationApi.LocationInfo {

    /**
     * Every getter reads the wrapped object on each call, so a null location makes every getter
     * except getRawLocation throw.
     */
    private final DIDILocation location;

    public LocationInfoAdapter(DIDILocation location) {
        this.location = location;
    }

    @Override
    public Object getRawLocation() {
        return this.location;
    }

    @Override
    public double getLongitude() {
        return this.location.e();
    }

    @Override
    public double getLatitude() {
        return this.location.d();
    }

    @Override
    public float getAccuracy() {
        return this.location.a();
    }

    @Override
    public double getAltitude() {
        return this.location.b();
    }

    @Override
    public float getBearing() {
        return this.location.g();
    }

    @Override
    public long getTime() {
        return this.location.h();
    }

    @Override
    public long getElapsedRealtime() {
        return this.location.n();
    }

    @Override
    public String getProvider() {
        return this.location.f();
    }

    @Override
    public float getSpeed() {
        return this.location.c();
    }

    @Override
    public String getSource() {
        return this.location.p();
    }

    /**
     * The comparison is exact and case-sensitive against "gps", so a null provider gives false.
     */
    @Override
    public boolean isGps() {
        return "gps".equals(this.location.f());
    }
}
