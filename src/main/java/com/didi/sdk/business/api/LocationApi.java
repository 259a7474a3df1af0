package com.didi.sdk.business.api;

/** The name foundation.location.LocationService implements; the same service and types. */
public interface LocationApi extends LocationServiceProvider {
}
