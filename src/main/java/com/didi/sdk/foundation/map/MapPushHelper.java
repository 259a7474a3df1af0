package com.didi.sdk.foundation.map;

/** The map's push, under the name the service registry gives it. */
public final class MapPushHelper {
    private MapPushHelper() {
    }

    /** Registered push listener: MapHelper's map-notice listener. */
    @com.didichuxing.foundation.service.annotation.ServiceProvider
    public static class MapPushListener extends MapHelper.MapPushListener {
    }
}
