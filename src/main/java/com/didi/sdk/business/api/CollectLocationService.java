package com.didi.sdk.business.api;

/** The name CollectLocationBridge implements; the same service. */
public interface CollectLocationService extends LocationReportService {
}
