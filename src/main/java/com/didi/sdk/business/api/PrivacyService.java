package com.didi.sdk.business.api;

/** The registered privacy protocol service (ServiceRegistry: PrivacyServiceImpl). */
public interface PrivacyService extends PrivacyApi {
}
