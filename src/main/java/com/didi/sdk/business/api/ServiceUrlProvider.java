/*
 * Answers host and URL questions by delegating to a HostUrlService that ServiceLoader looks up
 * once, on first use of the lazily created singleton. Each direct getter returns null, or port 0,
 * when no service is registered. resolveUrl returns its input unchanged instead, and getScheme
 * falls back to https. The other methods map a caller's name onto one of the delegate's hosts or
 * URLs, so several names share one value and change together.
 */
package com.didi.sdk.business.api;

import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * The host-settings facade: forwards to the HostUrlService that ServiceRegistry registers
 * (HostUrlConfig). The callers' other names map onto its hosts and base URLs. RequestEnvService
 * gives this one.
 */
public final class ServiceUrlProvider {
    private static final class Holder {
        static final ServiceUrlProvider INSTANCE = new ServiceUrlProvider();
    }

    public static ServiceUrlProvider getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Null when no HostUrlService is registered; the lookup is not retried after construction.
     */
    private final HostUrlService delegate = ServiceLoader.load(HostUrlService.class).get();

    private ServiceUrlProvider() {
    }

    public String getApiHost() {
        return delegate != null ? delegate.getApiHost() : null;
    }

    public String getCommonHost() {
        return delegate != null ? delegate.getCommonHost() : null;
    }

    public String getPassportHost() {
        return delegate != null ? delegate.getPassportHost() : null;
    }

    public String getMsgGateHost() {
        return delegate != null ? delegate.getMsgGateHost() : null;
    }

    public String getResHost() {
        return delegate != null ? delegate.getResHost() : null;
    }

    public String getSecGuardHost() {
        return delegate != null ? delegate.getSecGuardHost() : null;
    }

    public String getOmgUpHost() {
        return delegate != null ? delegate.getOmgUpHost() : null;
    }

    public String getPushHost() {
        return delegate != null ? delegate.getPushHost() : null;
    }

    public String getDoradoHost() {
        return delegate != null ? delegate.getDoradoHost() : null;
    }

    public String getConfuciusHost() {
        return delegate != null ? delegate.getConfuciusHost() : null;
    }

    public String getDriverApiUrl() {
        return delegate != null ? delegate.getDriverApiUrl() : null;
    }

    public String getDriverApiPath() {
        return delegate != null ? delegate.getDriverApiPath() : null;
    }

    public String getOtherApiUrl() {
        return delegate != null ? delegate.getOtherApiUrl() : null;
    }

    public String getOtherApiPath() {
        return delegate != null ? delegate.getOtherApiPath() : null;
    }

    public String getDriverPathUrl() {
        return delegate != null ? delegate.getDriverPathUrl() : null;
    }

    public String getDriverPath() {
        return delegate != null ? delegate.getDriverPath() : null;
    }

    public String getDriverCenterUrl() {
        return delegate != null ? delegate.getDriverCenterUrl() : null;
    }

    public String getSoterPath() {
        return delegate != null ? delegate.getSoterPath() : null;
    }

    public String getActivityUrl() {
        return delegate != null ? delegate.getActivityUrl() : null;
    }

    public String getActivityPath() {
        return delegate != null ? delegate.getActivityPath() : null;
    }

    public String getLoginPath() {
        return delegate != null ? delegate.getLoginPath() : null;
    }

    public String getHttpDnsUrl() {
        return delegate != null ? delegate.getHttpDnsUrl() : null;
    }

    public String getShareTripsUrl() {
        return delegate != null ? delegate.getShareTripsUrl() : null;
    }

    public String getRecruitUrl() {
        return delegate != null ? delegate.getRecruitUrl() : null;
    }

    public String getRecruitPath() {
        return delegate != null ? delegate.getRecruitPath() : null;
    }

    public String getConfuciusUrl() {
        return delegate != null ? delegate.getConfuciusUrl() : null;
    }

    public String getCallAlarmUrl() {
        return delegate != null ? delegate.getCallAlarmUrl() : null;
    }

    public String getFeeDetailUrl() {
        return delegate != null ? delegate.getFeeDetailUrl() : null;
    }

    public String getContactUsUrl() {
        return delegate != null ? delegate.getContactUsUrl() : null;
    }

    /**
     * Without a service this returns 0, which is not a usable port number.
     */
    public int getPushPort() {
        return delegate != null ? delegate.getPushPort() : 0;
    }

    public String getPolicyAgreementUrl(String scene) {
        return delegate != null ? delegate.getPolicyAgreementUrl(scene) : null;
    }

    public String resolveUrl(String url) {
        // Unlike the other getters, this one falls back to the url passed in, so callers get the
        // address back unresolved when no service is registered.
        return delegate != null ? delegate.resolveUrl(url) : url;
    }

    /** The statement page is the policy agreement of scene "statement". */
    public String getStatementUrl() {
        return getPolicyAgreementUrl("statement");
    }

    /** A scene's rules page is its policy agreement. */
    public String getSceneUrl(String scene) {
        // Any scene name is passed through unchanged, including null; what comes back for an
        // unknown scene is up to the delegate.
        return getPolicyAgreementUrl(scene);
    }

    public String getScheme() {
        String url = getDriverApiUrl();
        int i = url == null ? -1 : url.indexOf("://");
        return i > 0 ? url.substring(0, i) : "https";
    }

    /**
     * The API, base, order, dispatch, index, server and host URL names all return the driver API
     * URL, so they cannot differ from one another.
     */
    public String getApiUrl() {
        return getDriverApiUrl();
    }

    public String getBaseUrl() {
        return getDriverApiUrl();
    }

    public String getOrderUrl() {
        return getDriverApiUrl();
    }

    public String getDispatchUrl() {
        return getDriverApiUrl();
    }

    public String getIndexUrl() {
        return getDriverApiUrl();
    }

    public String getServerUrl() {
        return getDriverApiUrl();
    }

    public String getHostUrl() {
        return getDriverApiUrl();
    }

    /**
     * The driver URL is the driver path URL, while the service, praise and hot-map URLs all share
     * the other API URL.
     */
    public String getDriverUrl() {
        return getDriverPathUrl();
    }

    public String getServiceUrl() {
        return getOtherApiUrl();
    }

    public String getPraiseUrl() {
        return getOtherApiUrl();
    }

    public String getHotMapUrl() {
        return getOtherApiUrl();
    }

    /**
     * Order host, map host and plain host all mean the API host; scene messages use the message
     * gateway host.
     */
    public String getOrderHost() {
        return getApiHost();
    }

    public String getMapHost() {
        return getApiHost();
    }

    public String getHost() {
        return getApiHost();
    }

    public String getSceneMsgHost() {
        return getMsgGateHost();
    }

    /**
     * Feedback and customer service both open the contact-us URL; alarm and fee help map to the
     * call-alarm and fee-detail URLs.
     */
    public String getFeedbackUrl() {
        return getContactUsUrl();
    }

    public String getAlarmUrl() {
        return getCallAlarmUrl();
    }

    public String getCustomerServiceUrl() {
        return getContactUsUrl();
    }

    public String getFeeHelpUrl() {
        return getFeeDetailUrl();
    }

    /**
     * Hybrid, web and resource hosts all return getResHost; upload and log hosts return
     * getOmgUpHost; the config host returns getCommonHost.
     */
    public String getHybridHost() {
        return getResHost();
    }

    public String getWebHost() {
        return getResHost();
    }

    public String getResourceHost() {
        return getResHost();
    }

    public String getUploadHost() {
        return getOmgUpHost();
    }

    public String getLogHost() {
        return getOmgUpHost();
    }

    public String getConfigHost() {
        return getCommonHost();
    }

    /**
     * The driver-info and acts base URLs reuse the driver center and activity URLs unchanged, with
     * no path added.
     */
    public String getDriverInfoBaseUrl() {
        return getDriverCenterUrl();
    }

    public String getActsBaseUrl() {
        return getActivityUrl();
    }
}
