/*
 * Lookups of the backend's addresses as bare hosts, full URLs and path fragments, plus the push
 * port; getPolicyAgreementUrl and resolveUrl take an input, every other method takes none.
 */
package com.didi.sdk.business.api;

/** The backend's hosts and base URLs, as ServiceRegistry registers them (HostUrlConfig). */
public interface HostUrlService {
    String getApiHost();

    String getCommonHost();

    String getPassportHost();

    String getMsgGateHost();

    String getResHost();

    String getSecGuardHost();

    String getOmgUpHost();

    String getPushHost();

    String getDoradoHost();

    String getConfuciusHost();

    String getDriverApiUrl();

    String getDriverApiPath();

    String getOtherApiUrl();

    String getOtherApiPath();

    String getDriverPathUrl();

    String getDriverPath();

    String getDriverCenterUrl();

    String getSoterPath();

    String getActivityUrl();

    String getActivityPath();

    String getLoginPath();

    String getHttpDnsUrl();

    String getShareTripsUrl();

    String getRecruitUrl();

    String getRecruitPath();

    String getConfuciusUrl();

    String getCallAlarmUrl();

    String getFeeDetailUrl();

    String getContactUsUrl();

    /**
     * The only method here that returns a number rather than a string.
     */
    int getPushPort();

    /**
     * The URL depends on the scene argument; which scenes exist is left to the implementation.
     */
    String getPolicyAgreementUrl(String scene);

    /** Resolves a page URL against the current environment. */
    String resolveUrl(String url);
}
