package com.didi.sdk.business.api;

/** Another name holding the location types of LocationServiceProvider. */
public interface LocationInfo extends LocationServiceProvider {
}
