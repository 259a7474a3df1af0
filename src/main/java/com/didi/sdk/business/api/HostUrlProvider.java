package com.didi.sdk.business.api;

/** The name HostUrlConfig implements; the same service. */
public interface HostUrlProvider extends HostUrlService {
}
